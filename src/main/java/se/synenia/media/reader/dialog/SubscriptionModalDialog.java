/*
 * Holds no state: newInstance returns a fresh object, and show builds a message-only AlertDialog
 * on the given activity whose OK button simply closes it.
 */
package se.synenia.media.reader.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import se.synenia.media.reader.base.R;

/**
 * Tells a logged-in user that the issue needs a subscription.
 */
public class SubscriptionModalDialog {

    public static SubscriptionModalDialog newInstance() {
        return new SubscriptionModalDialog();
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.subscription_required)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
