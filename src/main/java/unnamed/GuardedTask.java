/*
 * Base for a Runnable that stamps wall-clock and elapsed-realtime start times at construction.
 * When run, it does the subclass's work only if its host has not stopped by then. A stopped host
 * leads straight to onAbort, and an Exception from doWork is first reported to the host with this
 * task's reportErrors flag, then leads to onAbort.
 */
package unnamed;

import android.os.SystemClock;

public abstract class GuardedTask implements Runnable {
    public final boolean reportErrors;
    public final long startRealtime;
    public final long startTimeMillis;
    public final TaskHost owner;

    public GuardedTask(TaskHost host, boolean reportErrors) {
        this.owner = host;
        host.clock.getClass();
        this.startTimeMillis = System.currentTimeMillis();
        host.clock.getClass();
        this.startRealtime = SystemClock.elapsedRealtime();
        this.reportErrors = reportErrors;
    }

    public abstract void doWork();

    public void onAbort() {
    }

    // Runs the work unless the host has stopped; failures are reported to the host.
    @Override
    public final void run() {
        TaskHost host = this.owner;
        if (host.stopped) {
            onAbort();
            return;
        }
        try {
            doWork();
        } catch (Exception e) {
            // Only Exception is caught, so an Error thrown by doWork leaves run without reaching
            // reportError or onAbort.
            host.reportError(e, false, this.reportErrors);
            onAbort();
        }
    }
}
