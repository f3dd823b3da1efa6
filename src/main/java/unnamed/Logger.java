package unnamed;

import android.util.Log;

import java.util.Arrays;

/** Logging facade of the app. */
public final class Logger {

    private static final String TAG = "Reader";

    private Logger() {
    }

    public static void log(Object... args) {
        Log.d(TAG, Arrays.toString(args));
    }
}
