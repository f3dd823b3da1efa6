/*
 * Binds the activity_slideshow layout to typed fields. inflate creates the tree and calls bind.
 * bind requires close_button and view_pager as children and uses the root itself as rootLayout,
 * throwing with the first missing id's name if a child lookup fails.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.avg.AvgImageView;
import se.synenia.media.reader.widget.ImageZoomViewPager;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Built only through bind, so closeButton and viewPager are non-null and rootLayout is the root.
 */
public final class ActivitySlideshowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AvgImageView closeButton;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageZoomViewPager viewPager;

  private ActivitySlideshowBinding(@NonNull RelativeLayout rootView,
      @NonNull AvgImageView closeButton, @NonNull RelativeLayout rootLayout,
      @NonNull ImageZoomViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, and it throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_slideshow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySlideshowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      AvgImageView closeButton = ViewBindings.findChildViewById(id, rootView);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast directly rather than looked up. A root that is not a RelativeLayout
      // throws ClassCastException here, after close_button has already been found.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.view_pager;
      ImageZoomViewPager viewPager = ViewBindings.findChildViewById(id, rootView);
      if (viewPager == null) {
        break missingId;
      }

      // rootView and rootLayout are the same view.
      return new ActivitySlideshowBinding((RelativeLayout) rootView, closeButton, rootLayout,
          viewPager);
    }
    // id still holds the failed lookup, for example R.id.view_pager when only that view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
