package se.synenia.media.reader.event;

/**
 * Posted when an issue's content bundle could not be downloaded.
 */
public class IssueBundleDownloadFailedEvent {
}
