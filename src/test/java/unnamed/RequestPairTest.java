/*
 * Drives RequestPair with two logging child requests, a thumbnail and a primary (full) request, to
 * check how begin, pause and clear reach them. It also checks how success propagates to a parent
 * pair and which child may set the image or send notifications. A pair can hold another pair as a
 * child, and the assertions follow that nesting up to the root.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RequestPairTest {
    /** A child request that logs what it is told to do. */
    static final class Child implements Request {
        final String name;
        final StringBuilder log;
        /**
         * The resource flag alone decides isComplete and isAnyRequestComplete; isRunning is always
         * false, so any running state a test sees belongs to the pair itself.
         */
        boolean resource;

        Child(String name, StringBuilder log) {
            this.name = name;
            this.log = log;
        }

        public void begin() { log.append(name).append(".begin "); }
        public void clear() { log.append(name).append(".clear "); }
        public void pause() { log.append(name).append(".pause "); }
        public boolean isRunning() { return false; }
        public boolean isComplete() { return resource; }
        public boolean isCleared() { return false; }
        public boolean isAnyRequestComplete() { return resource; }
        /**
         * Equivalence is identity, so two children are never equivalent to each other.
         */
        public boolean isEquivalentTo(Request other) { return other == this; }
    }

    private final StringBuilder log = new StringBuilder();

    private RequestPair pair(RequestCoordinator parent, String thumb, String full) {
        RequestPair pair = new RequestPair(new Object(), parent);
        // The children are assigned straight into the pair's fields after construction.
        pair.thumbRequest = new Child(thumb, log);
        pair.primaryRequest = new Child(full, log);
        return pair;
    }

    private String takeLog() {
        // Trims the trailing space and empties the log, so each assertion sees only the calls
        // since the previous takeLog.
        String s = log.toString().trim();
        log.setLength(0);
        return s;
    }

    @Test
    public void beginPauseAndClearReachBothRequests() {
        RequestPair pair = pair(null, "thumb", "full");
        pair.begin();
        // The thumbnail begins before the full request.
        assertEquals("thumb.begin full.begin", takeLog());
        assertTrue(pair.isRunning());
        pair.begin();
        // A second begin while the pair is running starts nothing.
        assertEquals("", takeLog());

        pair.onRequestSucceeded(pair.thumbRequest);
        pair.pause();
        // Once the thumbnail has succeeded, pause reaches only the full request.
        assertEquals("full.pause", takeLog());
        assertFalse(pair.isRunning());

        pair.clear();
        // Clear reaches both children, thumbnail first.
        assertEquals("thumb.clear full.clear", takeLog());
        assertTrue(pair.isCleared());
    }

    @Test
    public void primarySuccessCompletesThePairAndItsParentAndClearsThumbnails() {
        RequestPair root = pair(null, "rootThumb", "unused");
        RequestPair inner = pair(root, "thumb", "full");
        // The inner pair replaces the root's primary request, so calls on the root reach the inner
        // pair's children too.
        root.primaryRequest = inner;
        assertSame(root, inner.getRoot());
        root.begin();
        // Beginning the root starts its own thumbnail first, then the inner pair's thumbnail and
        // full request.
        assertEquals("rootThumb.begin thumb.begin full.begin", takeLog());

        inner.onRequestFailed(inner.thumbRequest);
        // A failed thumbnail does not complete the pair, and the root keeps running.
        assertFalse(inner.isComplete());
        assertTrue(root.isRunning());

        ((Child) inner.primaryRequest).resource = true;
        inner.onRequestSucceeded(inner.primaryRequest);
        assertTrue(inner.isComplete());
        // Success of the inner primary also marks the root, its parent, complete.
        assertTrue(root.isComplete());
        assertTrue(root.isAnyRequestComplete());
        // The failed thumbnail is complete and stays; the root's running thumbnail is cleared.
        assertEquals("rootThumb.clear", takeLog());
        // Once the full request has succeeded, begin restarts it alone.
        inner.begin();
        assertEquals("full.begin", takeLog());
    }

    @Test
    public void permissionChecksLetTheThumbnailShowUntilTheFullImageSucceeds() {
        RequestPair pair = pair(null, "thumb", "full");
        Child thumb = (Child) pair.thumbRequest;
        Child full = (Child) pair.primaryRequest;
        pair.begin();
        assertTrue(pair.canSetImage(thumb));
        assertTrue(pair.canSetImage(full));
        assertFalse(pair.canNotifyStatusChanged(thumb));
        assertTrue(pair.canNotifyStatusChanged(full));
        assertFalse(pair.canNotifyCleared(thumb));
        assertTrue(pair.canNotifyCleared(full));

        thumb.resource = true;
        // Once the thumbnail has a resource, the full request's status change is not passed on,
        // though its cleared notification still is.
        assertFalse(pair.canNotifyStatusChanged(full));
        assertTrue(pair.canNotifyCleared(full));
        pair.pause();
        // After pause, the full request may no longer send a cleared notification but may still
        // set the image.
        assertFalse(pair.canNotifyCleared(full));
        assertTrue(pair.canSetImage(full));

        pair.onRequestSucceeded(full);
        // After the full request succeeds, the thumbnail may no longer replace its image.
        assertFalse(pair.canSetImage(thumb));
        assertTrue(pair.canSetImage(full));

        // A parent whose own full request succeeded vetoes its thumbnail pair.
        RequestPair root = pair(null, "x", "y");
        RequestPair child = pair(root, "t", "f");
        // Here the child pair sits in the root's thumbnail slot, and the root's own primary
        // succeeds on the next line.
        root.thumbRequest = child;
        root.onRequestSucceeded(root.primaryRequest);
        assertFalse(child.canSetImage(child.primaryRequest));
    }
}
