/*
 * Builds and shows a two-button AlertDialog: the constructor takes all content and both listeners,
 * an optional content description for the OK button may be set, and show creates the dialog and
 * then labels that button.
 */
package se.synenia.media.reader.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirm dialog with a title, a message and OK and Cancel buttons; each button hands the dialog
 * to its listener, and the dialog closes after either.
 */
public class PrenlyDialogBuilder {

    /** Called with the dialog when its button is pressed. */
    public interface DialogListener {
        void onClick(Dialog dialog);
    }

    private final Context context;
    private final String title;
    private final String message;
    private final DialogListener okListener;
    private final DialogListener cancelListener;
    /**
     * Null leaves the button's default accessibility text.
     */
    private String okContentDescription;

    public PrenlyDialogBuilder(Context context, String title, String message,
                               DialogListener okListener, DialogListener cancelListener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    public PrenlyDialogBuilder setOkButtonContentDescription(String description) {
        this.okContentDescription = description;
        return this;
    }

    public AlertDialog show() {
        // Each lambda casts the DialogInterface it gets to Dialog, which holds because the
        // interface passed in is the AlertDialog being built.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> okListener.onClick((Dialog) d))
                .setNegativeButton(android.R.string.cancel, (d, which) -> cancelListener.onClick((Dialog) d))
                .show();
        // The buttons exist only once show has created the dialog, so the description is set
        // afterwards; before show, getButton would return null.
        if (okContentDescription != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setContentDescription(okContentDescription);
        }
        return dialog;
    }
}
