/*
 * Static Timber wrappers by level: log and debug both write at debug, and error and e both write
 * at error. The arguments become one text through Arrays.toString and are passed as a %s argument,
 * so percent signs in them are never read as format specifiers.
 */
package unnamed;

import java.util.Arrays;

import timber.log.Timber;

/**
 * The app's log calls, written through Timber; the arguments are logged as they are.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(Object... args) {
        Timber.d("%s", Arrays.toString(args));
    }

    public static void debug(Object... args) {
        Timber.d("%s", Arrays.toString(args));
    }

    public static void info(Object... args) {
        Timber.i("%s", Arrays.toString(args));
    }

    public static void warn(Object... args) {
        Timber.w("%s", Arrays.toString(args));
    }

    public static void error(Object... args) {
        Timber.e("%s", Arrays.toString(args));
    }

    public static void e(Object... args) {
        Timber.e("%s", Arrays.toString(args));
    }
}
