/*
 * Holds two executors: one thread that runs queued requests in submission order, and a pool that
 * grows for work that must not wait.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The repository's executors: queued requests run one at a time, immediate ones at once. */
public final class ExecutorHolder {

    public static volatile ExecutorHolder instance;

    /**
     * Has one worker thread, so a request starts only after the previous one has finished.
     */
    public final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    /**
     * Creates threads as needed and reuses idle ones, with no upper bound on the number of
     * threads.
     */
    public final ExecutorService immediateExecutor = Executors.newCachedThreadPool();
}
