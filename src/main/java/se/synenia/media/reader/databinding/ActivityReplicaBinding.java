/*
 * Connects the views of the activity_replica layout to typed fields so callers reach them without
 * their own lookups. inflate builds the layout, optionally adds it to a parent, and hands the root
 * to bind. bind looks up each required child by id in turn, uses the root itself as replicaLayout,
 * and only then calls the private constructor. If any required child is absent, bind throws
 * instead of returning, so every public field of an instance refers to a view that was found in
 * the tree.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.MagicLayout;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Holds one reference per required view. All of them are final and set once by the private
 * constructor, so a caller can only get an instance through bind or inflate, and each reference is
 * non-null at that point.
 */
public final class ActivityReplicaBinding implements ViewBinding {
  /**
   * The inflated root, returned typed as MagicLayout by getRoot; it is the same object as
   * replicaLayout.
   */
  @NonNull
  private final MagicLayout rootView;

  @NonNull
  public final MaterialCardView closeButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final ImageView icReplicaNext;

  @NonNull
  public final ImageView icReplicaPrev;

  @NonNull
  public final View nextPageView;

  @NonNull
  public final TextView pagenumLabel;

  @NonNull
  public final View prevPageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout replicaBrowseButton;

  @NonNull
  public final MagicLayout replicaLayout;

  @NonNull
  public final MaterialCardView replicaOverviewBrowseHolder;

  @NonNull
  public final MaterialCardView replicaOverviewButton;

  @NonNull
  public final MaterialCardView shareButton;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final View splitterLeft;

  @NonNull
  public final View splitterRight;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this, after every lookup has succeeded. It does no checks of its own, so the
   * arguments must already be views from one inflated tree.
   */
  private ActivityReplicaBinding(@NonNull MagicLayout rootView,
      @NonNull MaterialCardView closeButton, @NonNull ImageView closeIcon,
      @NonNull Guideline guidelineMiddle, @NonNull ImageView icReplicaNext,
      @NonNull ImageView icReplicaPrev, @NonNull View nextPageView,
      @NonNull TextView pagenumLabel, @NonNull View prevPageView,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout replicaBrowseButton,
      @NonNull MagicLayout replicaLayout, @NonNull MaterialCardView replicaOverviewBrowseHolder,
      @NonNull MaterialCardView replicaOverviewButton, @NonNull MaterialCardView shareButton,
      @NonNull ImageView shareIcon, @NonNull TextView shareText, @NonNull View splitterLeft,
      @NonNull View splitterRight, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeIcon = closeIcon;
    this.guidelineMiddle = guidelineMiddle;
    this.icReplicaNext = icReplicaNext;
    this.icReplicaPrev = icReplicaPrev;
    this.nextPageView = nextPageView;
    this.pagenumLabel = pagenumLabel;
    this.prevPageView = prevPageView;
    this.progressBar = progressBar;
    this.replicaBrowseButton = replicaBrowseButton;
    this.replicaLayout = replicaLayout;
    this.replicaOverviewBrowseHolder = replicaOverviewBrowseHolder;
    this.replicaOverviewButton = replicaOverviewButton;
    this.shareButton = shareButton;
    this.shareIcon = shareIcon;
    this.shareText = shareText;
    this.splitterLeft = splitterLeft;
    this.splitterRight = splitterRight;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public MagicLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplicaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplicaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. parent is still
    // passed so it can supply layout params for the root, and the attach is done by hand below.
    // Passing attachToParent true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_replica, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReplicaBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup returns null, the break leaves the
    // block with id still naming that view, and the error message below reports it.
    int id;
    // Any break skips the return at the end of the block and falls through to the throw, so the
    // method either returns a complete binding or throws.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. If close_icon and view_pager were
      // both absent, only close_icon would be reported.
      id = R.id.close_button;
      MaterialCardView closeButton = ViewBindings.findChildViewById(id, rootView);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(id, rootView);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.guidelineMiddle;
      Guideline guidelineMiddle = ViewBindings.findChildViewById(id, rootView);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.icReplicaNext;
      ImageView icReplicaNext = ViewBindings.findChildViewById(id, rootView);
      if (icReplicaNext == null) {
        break missingId;
      }

      id = R.id.icReplicaPrev;
      ImageView icReplicaPrev = ViewBindings.findChildViewById(id, rootView);
      if (icReplicaPrev == null) {
        break missingId;
      }

      id = R.id.nextPageView;
      View nextPageView = ViewBindings.findChildViewById(id, rootView);
      if (nextPageView == null) {
        break missingId;
      }

      id = R.id.pagenumLabel;
      TextView pagenumLabel = ViewBindings.findChildViewById(id, rootView);
      if (pagenumLabel == null) {
        break missingId;
      }

      id = R.id.prevPageView;
      View prevPageView = ViewBindings.findChildViewById(id, rootView);
      if (prevPageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(id, rootView);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.replica_browse_button;
      ConstraintLayout replicaBrowseButton = ViewBindings.findChildViewById(id, rootView);
      if (replicaBrowseButton == null) {
        break missingId;
      }

      // The root itself is used as replicaLayout, with no lookup. If the root is not a
      // MagicLayout, this cast throws ClassCastException rather than the missing-view error.
      MagicLayout replicaLayout = (MagicLayout) rootView;

      id = R.id.replica_overview_browse_holder;
      MaterialCardView replicaOverviewBrowseHolder = ViewBindings.findChildViewById(id, rootView);
      if (replicaOverviewBrowseHolder == null) {
        break missingId;
      }

      id = R.id.replica_overview_button;
      MaterialCardView replicaOverviewButton = ViewBindings.findChildViewById(id, rootView);
      if (replicaOverviewButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialCardView shareButton = ViewBindings.findChildViewById(id, rootView);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      ImageView shareIcon = ViewBindings.findChildViewById(id, rootView);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(id, rootView);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.splitter_left;
      View splitterLeft = ViewBindings.findChildViewById(id, rootView);
      if (splitterLeft == null) {
        break missingId;
      }

      id = R.id.splitter_right;
      View splitterRight = ViewBindings.findChildViewById(id, rootView);
      if (splitterRight == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(id, rootView);
      if (viewPager == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as replicaLayout, so both fields refer
      // to one view.
      return new ActivityReplicaBinding((MagicLayout) rootView, closeButton, closeIcon,
          guidelineMiddle, icReplicaNext, icReplicaPrev, nextPageView, pagenumLabel, prevPageView,
          progressBar, replicaBrowseButton, replicaLayout, replicaOverviewBrowseHolder,
          replicaOverviewButton, shareButton, shareIcon, shareText, splitterLeft, splitterRight,
          viewPager);
    }
    // getResourceName turns the numeric id into its full resource name in the form
    // package:type/entry, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying that name, never as a null field,
    // so callers never see a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
