/*
 * Holds the archive screen's two lists, its title label, top bar and an embedded connection-error
 * panel. inflate creates the layout and calls bind, which finds all five children in order, throws
 * naming the first one missing, then wraps the panel in its own DialogConnectionErrorBinding.
 * getRoot returns the CoordinatorLayout root.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/** Typed holder for R.layout.fragment_archive. */
public final class FragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView archiveItemsList;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final TextView titleArchiveLabel;

  @NonNull
  public final View topBar;

  private FragmentArchiveBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView archiveItemsList, @NonNull RecyclerView filterList,
      @NonNull DialogConnectionErrorBinding noInternetHolder, @NonNull TextView titleArchiveLabel,
      @NonNull View topBar) {
    this.rootView = rootView;
    this.archiveItemsList = archiveItemsList;
    this.filterList = filterList;
    this.noInternetHolder = noInternetHolder;
    this.titleArchiveLabel = titleArchiveLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching is done separately below, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArchiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.archive_items_list;
      RecyclerView archiveItemsList = ViewBindings.findChildViewById(id, rootView);
      if (archiveItemsList == null) {
        break missingId;
      }
      id = R.id.filter_list;
      RecyclerView filterList = ViewBindings.findChildViewById(id, rootView);
      if (filterList == null) {
        break missingId;
      }
      id = R.id.no_internet_holder;
      // Found as a plain View; its own children are checked only later, by the nested bind.
      View noInternetHolder = ViewBindings.findChildViewById(id, rootView);
      if (noInternetHolder == null) {
        break missingId;
      }
      id = R.id.title_archive_label;
      TextView titleArchiveLabel = ViewBindings.findChildViewById(id, rootView);
      if (titleArchiveLabel == null) {
        break missingId;
      }
      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(id, rootView);
      if (topBar == null) {
        break missingId;
      }
      // The nested bind runs only after all five lookups succeed; if the panel lacks one of its
      // children, that bind throws naming the child's id instead. The root must be a
      // CoordinatorLayout for the cast to succeed.
      return new FragmentArchiveBinding((CoordinatorLayout) rootView, archiveItemsList, filterList,
          DialogConnectionErrorBinding.bind(noInternetHolder), titleArchiveLabel, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
