/*
 * Holds the error dialog's title, message, OK and cancel views, found by bind in a fixed order;
 * inflate creates the layout and binds it in one step. The two buttons are kept only as plain
 * Views, so any view with those ids passes.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/** Typed holder for R.layout.dialog_error. */
public final class DialogErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final View okButton;

  @NonNull
  public final TextView titleLabel;

  private DialogErrorBinding(@NonNull LinearLayout rootView, @NonNull View cancelButton,
      @NonNull TextView messageLabel, @NonNull View okButton, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.messageLabel = messageLabel;
    this.okButton = okButton;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the caller places the root, and its layout
    // attributes have no parent to be resolved against.
    return bind(inflater.inflate(R.layout.dialog_error, null, false));
  }

  @NonNull
  public static DialogErrorBinding bind(@NonNull View rootView) {
    int id;
    // A lookup returning null breaks out with id still set to that view's id, so the exception
    // names the first missing view in the order cancel, message, OK, title.
    missingId: {
      id = R.id.cancel_button;
      View cancelButton = ViewBindings.findChildViewById(id, rootView);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(id, rootView);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.ok_button;
      View okButton = ViewBindings.findChildViewById(id, rootView);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(id, rootView);
      if (titleLabel == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws if the layout's root is another kind of view.
      return new DialogErrorBinding((LinearLayout) rootView, cancelButton, messageLabel, okButton,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
