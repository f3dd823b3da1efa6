/*
 * Finds the connection-error dialog's text and its two buttons inside an inflated view and holds
 * them as typed fields. bind looks each child up in order and either returns the filled holder or
 * throws naming the first id it could not find; getRoot gives back the LinearLayout it was built
 * from.
 */
package se.synenia.media.reader.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import se.synenia.media.reader.R;

import unnamed.ViewBinding;
import unnamed.ViewBindings;

/**
 * Typed holder for R.layout.dialog_connection_error.
 */
public final class DialogConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectionErrorText;

  @NonNull
  public final Button connectionErrorMyContent;

  @NonNull
  public final Button connectionErrorRetry;

  private DialogConnectionErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView connectionErrorText,
      @NonNull Button connectionErrorMyContent, @NonNull Button connectionErrorRetry) {
    this.rootView = rootView;
    this.connectionErrorText = connectionErrorText;
    this.connectionErrorMyContent = connectionErrorMyContent;
    this.connectionErrorRetry = connectionErrorRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionErrorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id last searched, so after a break it names the missing view; with no
    // connection_error_my_content, for example, the message names that id and
    // connection_error_retry is never sought.
    missingId: {
      id = R.id.connection_error_text;
      TextView connectionErrorText = ViewBindings.findChildViewById(id, rootView);
      if (connectionErrorText == null) {
        break missingId;
      }
      id = R.id.connection_error_my_content;
      Button connectionErrorMyContent = ViewBindings.findChildViewById(id, rootView);
      if (connectionErrorMyContent == null) {
        break missingId;
      }
      id = R.id.connection_error_retry;
      Button connectionErrorRetry = ViewBindings.findChildViewById(id, rootView);
      if (connectionErrorRetry == null) {
        break missingId;
      }
      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogConnectionErrorBinding((LinearLayout) rootView, connectionErrorText, connectionErrorMyContent,
          connectionErrorRetry);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
