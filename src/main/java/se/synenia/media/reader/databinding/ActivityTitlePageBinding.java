/*
 * Binds the activity_title_page layout to typed fields: inflate creates the tree and bind checks
 * that fragment_container exists, uses the root as mainContainer, and throws with the missing id's
 * name otherwise.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Only bind creates instances, so fragmentContainer is always a found view and mainContainer is
 * the root.
 */
public final class ActivityTitlePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ConstraintLayout mainContainer;

  private ActivityTitlePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTitlePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTitlePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the attach is done by hand below and throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_title_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTitlePageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fragment_container is the only child looked up, so it is the only id the error can report.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(id, rootView);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root itself serves as mainContainer, with no lookup; a root of another type throws
      // ClassCastException.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new ActivityTitlePageBinding((ConstraintLayout) rootView, fragmentContainer,
          mainContainer);
    }
    // Reached only by the break above, with id still equal to R.id.fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
