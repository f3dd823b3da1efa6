package se.synenia.media.reader.event;

/**
 * Posted when an issue could not be fetched to be opened.
 */
public class IssueFetchFailedEvent {
}
