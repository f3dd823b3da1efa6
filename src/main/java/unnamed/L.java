/*
 * Android logging with one fixed tag; arguments are joined by Arrays.toString, so error("a", 1)
 * logs "[a, 1]" at error level.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;

/** Logging facade of the content API client. */
public final class L {

    private static final String TAG = "PrenlyApi";

    private L() {
    }

    public static void error(Object... args) {
        Log.e(TAG, Arrays.toString(args));
    }

    public static void info(Object... args) {
        Log.i(TAG, Arrays.toString(args));
    }
}
