/*
 * Each call records a new IllegalStateException with the same fixed message as a non-fatal
 * Crashlytics report.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports a non-fatal failure to the crash reporter.
 */
public final class LogSink {

    private LogSink() {
    }

    public static void report() {
        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("non-fatal failure"));
    }
}
