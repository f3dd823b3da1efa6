/*
 * Shared state for guarded tasks: a monotonic clock to time them and a stopped flag. reportError
 * can only set the flag and never clears it.
 */
package unnamed;

import android.util.Log;

import kotlin.time.TimeSource;

/**
 * Host of GuardedTasks: its clock times them, a stopped host skips them, and reportError takes
 * their failures.
 */
public class TaskHost {
    private static final String TAG = "TaskHost";

    public final TimeSource clock = TimeSource.Monotonic.INSTANCE;
    public boolean stopped;

    /**
     * A failure with stop set stops the host for later tasks; report logs the failure.
     */
    public void reportError(Exception e, boolean stop, boolean report) {
        // The OR-assignment means a later report with stop false leaves an earlier stop in place.
        stopped |= stop;
        if (report) {
            Log.w(TAG, "Task failed", e);
        }
    }
}
