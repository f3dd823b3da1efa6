/*
 * Binds the activity_voice_select layout to typed fields: inflate creates the tree, and bind
 * requires a content child and uses the root as mainContainer, throwing with the resource name of
 * content if it is absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Instances come only from bind, so content is non-null and mainContainer is the same view as the
 * root.
 */
public final class ActivityVoiceSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ConstraintLayout mainContainer;

  private ActivityVoiceSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout content, @NonNull ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.content = content;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent only shapes the layout params, and the manual
    // addView below throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voice_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(id, rootView);
      if (content == null) {
        break missingId;
      }

      // No lookup for the root: it is cast directly, so a root that is not a ConstraintLayout
      // throws ClassCastException.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new ActivityVoiceSelectBinding((ConstraintLayout) rootView, content, mainContainer);
    }
    // The only way here is a null result for content, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
