/*
 * Holds the start page's scroll view and its embedded connection-error panel under a StartPageView
 * root. bind finds the panel first and wraps it at once in a DialogConnectionErrorBinding, then
 * finds the scroll view; a missing view in either step throws naming its id.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.startpage.StartPageComponentAwareScrollView;
import se.synenia.media.reader.widget.startpage.StartPageView;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Typed holder for R.layout.fragment_start_page.
 */
public final class FragmentStartPageBinding implements ViewBinding {
  @NonNull
  private final StartPageView rootView;

  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final StartPageComponentAwareScrollView scrollView;

  private FragmentStartPageBinding(@NonNull StartPageView rootView,
      @NonNull DialogConnectionErrorBinding noInternetHolder,
      @NonNull StartPageComponentAwareScrollView scrollView) {
    this.rootView = rootView;
    this.noInternetHolder = noInternetHolder;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public StartPageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_start_page, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(id, rootView);
      if (noInternetHolder == null) {
        break missingId;
      }
      // Bound before the scroll view is sought, so a panel lacking its text or a button throws
      // from the nested bind even when scroll_view is also absent.
      DialogConnectionErrorBinding binding_noInternetHolder = DialogConnectionErrorBinding.bind(noInternetHolder);
      id = R.id.scroll_view;
      StartPageComponentAwareScrollView scrollView = ViewBindings.findChildViewById(id, rootView);
      if (scrollView == null) {
        break missingId;
      }
      // The root must be a StartPageView; any other root makes this cast throw.
      return new FragmentStartPageBinding((StartPageView) rootView, binding_noInternetHolder, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
