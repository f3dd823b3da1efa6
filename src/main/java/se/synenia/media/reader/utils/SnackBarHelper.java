/*
 * Each public method funnels into show, which moves itself to the main thread when needed, finds
 * the current activity and attaches the snackbar to its content view.
 */
package se.synenia.media.reader.utils;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.thread.Dispatch;

/**
 * Shows snackbars over the current activity's content; callable from any thread.
 */
public final class SnackBarHelper {

    private SnackBarHelper() {
    }

    public static void showSnackBar(String message) {
        show(message, Snackbar.LENGTH_LONG, null, null);
    }

    /**
     * durationMs goes to Snackbar unchanged, so the LENGTH constants work here too.
     */
    public static void showSnackBar(String message, int durationMs) {
        show(message, durationMs, null, null);
    }

    public static void showSnackBarWithAction(String message, String actionLabel, View.OnClickListener action) {
        show(message, Snackbar.LENGTH_LONG, actionLabel, action);
    }

    private static void show(String message, int duration, String actionLabel, View.OnClickListener action) {
        // Off the main thread, the same call is queued on it through Dispatch, and this call
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Dispatch.async.main(() -> show(message, duration, actionLabel, action));
            return;
        }
        Activity activity = SyneniaReaderApplication.getCurrentActivity();
        // With no live activity the message is dropped, not queued.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration);
        if (actionLabel != null) {
            snackbar.setAction(actionLabel, action);
        }
        snackbar.show();
    }
}
