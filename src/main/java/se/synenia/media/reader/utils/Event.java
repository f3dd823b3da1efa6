/*
 * Wraps a value so it is handed out at most once; later reads, and null content, give null.
 */
package se.synenia.media.reader.utils;

/**
 * A one-off event's content, handed out once.
 */
public class Event<T> {

    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public synchronized T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
