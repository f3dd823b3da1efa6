/*
 * The two reasons a NoInternetConnectionEvent can carry, which autoDetermineCause picks between.
 */
package se.synenia.media.reader.event.net;

/**
 * Why content could not be fetched: the device is offline, or the server did not answer.
 */
public enum NoInternetCause {
    NO_CONNECTION,
    SERVER_UNREACHABLE
}
