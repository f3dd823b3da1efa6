/*
 * Holds a two-page spread's views: for each of the left and right page a ReplicaPageView and its
 * ProgressBar, plus the ZoomView. inflate builds the layout under an optional parent and hands the
 * root to bind, which looks the five views up in fixed order and either returns the holder or
 * throws naming the first absent id. The fields are final, so a holder always refers to the one
 * view tree it was bound to.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.widget.ZoomView;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/** Typed holder for R.layout.fragment_replica_spread. */
public final class FragmentReplicaSpreadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar leftImageProgress;

  @NonNull
  public final ReplicaPageView leftImageView;

  @NonNull
  public final ProgressBar rightImageProgress;

  @NonNull
  public final ReplicaPageView rightImageView;

  @NonNull
  public final ZoomView zoomView;

  private FragmentReplicaSpreadBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar leftImageProgress, @NonNull ReplicaPageView leftImageView,
      @NonNull ProgressBar rightImageProgress, @NonNull ReplicaPageView rightImageView,
      @NonNull ZoomView zoomView) {
    this.rootView = rootView;
    this.leftImageProgress = leftImageProgress;
    this.leftImageView = leftImageView;
    this.rightImageProgress = rightImageProgress;
    this.rightImageView = rightImageView;
    this.zoomView = zoomView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReplicaSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's root; attaching, if asked,
    // follows with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_replica_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReplicaSpreadBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves its own id in id before breaking; if right_image_progress is
    // missing, for example, the two left views were found, the message names right_image_progress,
    // and right_image_view and zoom_view are never sought.
    int id;
    missingId: {
      id = R.id.left_image_progress;
      ProgressBar leftImageProgress = ViewBindings.findChildViewById(id, rootView);
      if (leftImageProgress == null) {
        break missingId;
      }

      id = R.id.left_image_view;
      ReplicaPageView leftImageView = ViewBindings.findChildViewById(id, rootView);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.right_image_progress;
      ProgressBar rightImageProgress = ViewBindings.findChildViewById(id, rootView);
      if (rightImageProgress == null) {
        break missingId;
      }

      id = R.id.right_image_view;
      ReplicaPageView rightImageView = ViewBindings.findChildViewById(id, rootView);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.zoom_view;
      ZoomView zoomView = ViewBindings.findChildViewById(id, rootView);
      if (zoomView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which throws if the layout's root is of another class.
      return new FragmentReplicaSpreadBinding((FrameLayout) rootView, leftImageProgress,
          leftImageView, rightImageProgress, rightImageView, zoomView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
