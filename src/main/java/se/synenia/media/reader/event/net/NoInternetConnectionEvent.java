/*
 * An event that carries why a fetch failed; the cause is either given directly or read from the
 * device's connectivity at the moment of the call.
 */
package se.synenia.media.reader.event.net;

import se.synenia.media.reader.utils.ConnectivityUtils;

/**
 * Posted when content could not be fetched for want of a connection.
 */
public class NoInternetConnectionEvent {

    /**
     * This field is public and final, so handlers read it directly; it is exactly what the
     * constructor got, null included.
     */
    public final NoInternetCause cause;

    public NoInternetConnectionEvent(NoInternetCause cause) {
        this.cause = cause;
    }

    /** The cause as the device's connectivity tells it: offline, or else the server failed. */
    public static NoInternetConnectionEvent autoDetermineCause() {
        return new NoInternetConnectionEvent(ConnectivityUtils.isConnectedToInternet()
                ? NoInternetCause.SERVER_UNREACHABLE : NoInternetCause.NO_CONNECTION);
    }
}
