/*
 * Both methods log an empty message, d at debug level and f at warn level.
 */
package unnamed;

import timber.log.Timber;

/**
 * Log lines of the helpers whose messages are not kept (they log no text): d for a dropped value,
 * f for a failure.
 */
public final class Log {
    private Log() {
    }

    public static void d() {
        Timber.d("");
    }

    public static void f() {
        Timber.w("");
    }
}
