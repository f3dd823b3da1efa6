/*
 * Stateless, so one instance can serve any number of dialog buttons; onClick ignores the dialog it
 * is given.
 */
package unnamed;

import android.app.Dialog;

import se.synenia.media.reader.utils.PrenlyDialogBuilder;

/**
 * A dialog button listener that does nothing more (the dialog closes by itself).
 */
public final class NoopDialogListener implements PrenlyDialogBuilder.DialogListener {

    @Override
    public void onClick(Dialog dialog) {
    }
}
