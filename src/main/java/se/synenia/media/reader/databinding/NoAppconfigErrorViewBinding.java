/*
 * Holds the three text views of the error view shown without an app config: no-internet text,
 * retry instructions and retry text, inside a ConstraintLayout root. Only bind is offered, so the
 * caller must supply an already inflated view; it looks the three ids up in order and throws
 * naming the first it cannot find.
 */
package se.synenia.media.reader.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Typed holder for R.layout.no_appconfig_error_view.
 */
public final class NoAppconfigErrorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noInternetText;

  @NonNull
  public final TextView retryInstructionsText;

  @NonNull
  public final TextView retryText;

  private NoAppconfigErrorViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView noInternetText,
      @NonNull TextView retryInstructionsText, @NonNull TextView retryText) {
    this.rootView = rootView;
    this.noInternetText = noInternetText;
    this.retryInstructionsText = retryInstructionsText;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoAppconfigErrorViewBinding bind(@NonNull View rootView) {
    int id;
    // After a break id still holds the id just searched: a missing retry_text, for example, means
    // the first two were found and the message names retry_text.
    missingId: {
      id = R.id.no_internet_text;
      TextView noInternetText = ViewBindings.findChildViewById(id, rootView);
      if (noInternetText == null) {
        break missingId;
      }
      id = R.id.retry_instructions_text;
      TextView retryInstructionsText = ViewBindings.findChildViewById(id, rootView);
      if (retryInstructionsText == null) {
        break missingId;
      }
      id = R.id.retry_text;
      TextView retryText = ViewBindings.findChildViewById(id, rootView);
      if (retryText == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new NoAppconfigErrorViewBinding((ConstraintLayout) rootView, noInternetText, retryInstructionsText, retryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
