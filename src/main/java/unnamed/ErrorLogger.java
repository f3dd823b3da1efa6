/*
 * Static error logging through Timber: each method joins its arguments with Arrays.toString, e.g.
 * "[a, b]", and logs that text at error level, or at debug level for logIgnored.
 */
package unnamed;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Error reports of the replica reader, written to the log through Timber.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Object... args) {
        // The joined text is passed as a %s argument, so a percent sign inside a value is not read
        // as a format specifier.
        Timber.e("%s", Arrays.toString(args));
    }

    public static void logException(Object... args) {
        Timber.e("%s", Arrays.toString(args));
    }

    /** An error that is expected now and then and changes nothing; its message is not kept. */
    public static void logIgnored() {
        Timber.d("");
    }
}
