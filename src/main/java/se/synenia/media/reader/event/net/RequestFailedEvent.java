package se.synenia.media.reader.event.net;

/** A request that the screen in front depends on failed for good. */
public class RequestFailedEvent {
}
