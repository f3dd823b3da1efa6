/*
 * Wraps ArrayDeque so that a session's queue of pending work starts with a capacity the caller
 * picks. The deque still grows past that size when it needs to.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * The queue of a session's pending work, sized for its expected length.
 */
public final class SessionQueue extends ArrayDeque<Object> {
    public SessionQueue(int expectedSize) {
        super(expectedSize);
    }
}
