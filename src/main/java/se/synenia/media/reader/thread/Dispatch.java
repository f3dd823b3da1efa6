/*
 * Holds one shared Async: bg runs work on a cached pool of daemon threads, and main posts work to
 * the main looper's queue, so it runs later even when called from the main thread.
 */
package se.synenia.media.reader.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background ({@code Dispatch.async.bg}) or posts it to the main thread
 * ({@code Dispatch.async.main}).
 */
public final class Dispatch {

    public static final Async async = new Async();

    private Dispatch() {
    }

    public static final class Async {

        private final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "dispatch-bg");
            thread.setDaemon(true);
            return thread;
        });
        private Handler mainHandler;

        private Async() {
        }

        public void bg(Runnable runnable) {
            background.execute(runnable);
        }

        /**
         * Synchronized so that the handler is created only once, on the first call from any
         * thread; it is bound to the main looper, not the caller's.
         */
        public synchronized void main(Runnable runnable) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(runnable);
        }
    }
}
