/*
 * Only holds the listener interface for jobs removed from a queue, and cannot be instantiated.
 */
package se.synenia.media.reader.thread;

/** A thread that runs queued jobs. */
public final class WorkerThread {

    private WorkerThread() {
    }

    /** Told of a job taken off the queue. */
    public interface OnJobRemovedListener {
        void onJobRemoved(Runnable job);
    }
}
