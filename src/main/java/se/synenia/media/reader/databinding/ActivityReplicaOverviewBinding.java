/*
 * Gives typed access to the views of the activity_replica_overview layout. inflate creates the
 * tree and passes its root to bind. bind resolves each required child by id in a fixed order and
 * treats the root as replicaOverviewLayout. It builds an instance only when every lookup succeeds
 * and otherwise throws with the resource name of the first view it could not find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Instances exist only through bind, directly or via inflate, so each public field is set once and
 * refers to a view in the same tree as the root.
 */
public final class ActivityReplicaOverviewBinding implements ViewBinding {
  /**
   * Same object as replicaOverviewLayout; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView animatedX;

  @NonNull
  public final ConstraintLayout backButton;

  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final ImageView icSpreadNext;

  @NonNull
  public final ImageView icSpreadPrev;

  @NonNull
  public final View nextSpreadView;

  @NonNull
  public final TextView partNameLabel;

  @NonNull
  public final View prevSpreadView;

  @NonNull
  public final ConstraintLayout replicaOverviewBrowseButton;

  @NonNull
  public final MaterialCardView replicaOverviewBrowseHolder;

  @NonNull
  public final ConstraintLayout replicaOverviewLayout;

  @NonNull
  public final RecyclerView replicaOverviewRecyclerview;

  @NonNull
  public final View splitterLeft;

  @NonNull
  public final View splitterRight;

  /**
   * Called only from bind once all lookups have returned non-null; it stores the references
   * without further checks.
   */
  private ActivityReplicaOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView animatedX, @NonNull ConstraintLayout backButton,
      @NonNull Guideline guidelineMiddle, @NonNull ImageView icSpreadNext,
      @NonNull ImageView icSpreadPrev, @NonNull View nextSpreadView,
      @NonNull TextView partNameLabel, @NonNull View prevSpreadView,
      @NonNull ConstraintLayout replicaOverviewBrowseButton,
      @NonNull MaterialCardView replicaOverviewBrowseHolder,
      @NonNull ConstraintLayout replicaOverviewLayout,
      @NonNull RecyclerView replicaOverviewRecyclerview, @NonNull View splitterLeft,
      @NonNull View splitterRight) {
    this.rootView = rootView;
    this.animatedX = animatedX;
    this.backButton = backButton;
    this.guidelineMiddle = guidelineMiddle;
    this.icSpreadNext = icSpreadNext;
    this.icSpreadPrev = icSpreadPrev;
    this.nextSpreadView = nextSpreadView;
    this.partNameLabel = partNameLabel;
    this.prevSpreadView = prevSpreadView;
    this.replicaOverviewBrowseButton = replicaOverviewBrowseButton;
    this.replicaOverviewBrowseHolder = replicaOverviewBrowseHolder;
    this.replicaOverviewLayout = replicaOverviewLayout;
    this.replicaOverviewRecyclerview = replicaOverviewRecyclerview;
    this.splitterLeft = splitterLeft;
    this.splitterRight = splitterRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplicaOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience overload with no parent, so the returned root is detached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplicaOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and attaching
    // happens in the next step, so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_replica_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child still throws even though the root
    // may already be in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReplicaOverviewBinding bind(@NonNull View rootView) {
    // Records which id is being looked up, so that after a break it names the view that was
    // missing.
    int id;
    // Breaking out of this labeled block bypasses the return and reaches the throw, which makes
    // the throw the only other exit.
    missingId: {
      // The first null stops the scan. For example, if back_button is missing, id stays
      // R.id.back_button and no later view is looked up.
      id = R.id.animated_x;
      ImageView animatedX = ViewBindings.findChildViewById(id, rootView);
      if (animatedX == null) {
        break missingId;
      }

      id = R.id.back_button;
      ConstraintLayout backButton = ViewBindings.findChildViewById(id, rootView);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.guidelineMiddle;
      Guideline guidelineMiddle = ViewBindings.findChildViewById(id, rootView);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = R.id.icSpreadNext;
      ImageView icSpreadNext = ViewBindings.findChildViewById(id, rootView);
      if (icSpreadNext == null) {
        break missingId;
      }

      id = R.id.icSpreadPrev;
      ImageView icSpreadPrev = ViewBindings.findChildViewById(id, rootView);
      if (icSpreadPrev == null) {
        break missingId;
      }

      id = R.id.nextSpreadView;
      View nextSpreadView = ViewBindings.findChildViewById(id, rootView);
      if (nextSpreadView == null) {
        break missingId;
      }

      id = R.id.part_name_label;
      TextView partNameLabel = ViewBindings.findChildViewById(id, rootView);
      if (partNameLabel == null) {
        break missingId;
      }

      id = R.id.prevSpreadView;
      View prevSpreadView = ViewBindings.findChildViewById(id, rootView);
      if (prevSpreadView == null) {
        break missingId;
      }

      id = R.id.replica_overview_browse_button;
      ConstraintLayout replicaOverviewBrowseButton = ViewBindings.findChildViewById(id, rootView);
      if (replicaOverviewBrowseButton == null) {
        break missingId;
      }

      id = R.id.replica_overview_browse_holder;
      MaterialCardView replicaOverviewBrowseHolder = ViewBindings.findChildViewById(id, rootView);
      if (replicaOverviewBrowseHolder == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, and a root of another type throws
      // ClassCastException before the remaining ids are checked.
      ConstraintLayout replicaOverviewLayout = (ConstraintLayout) rootView;

      id = R.id.replica_overview_recyclerview;
      RecyclerView replicaOverviewRecyclerview = ViewBindings.findChildViewById(id, rootView);
      if (replicaOverviewRecyclerview == null) {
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

      // rootView appears both as the root and as replicaOverviewLayout, so both fields hold the
      // same view.
      return new ActivityReplicaOverviewBinding((ConstraintLayout) rootView, animatedX, backButton,
          guidelineMiddle, icSpreadNext, icSpreadPrev, nextSpreadView, partNameLabel,
          prevSpreadView, replicaOverviewBrowseButton, replicaOverviewBrowseHolder,
          replicaOverviewLayout, replicaOverviewRecyclerview, splitterLeft, splitterRight);
    }
    // Converts the stored id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers never receive a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
