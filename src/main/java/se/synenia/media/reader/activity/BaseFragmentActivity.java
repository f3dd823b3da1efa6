/*
 * Gives subclasses an AutoDispose scope tied to their own lifecycle, plus a static hook that logs
 * a job dropped from the activity's job queue.
 */
package se.synenia.media.reader.activity;

import androidx.appcompat.app.AppCompatActivity;

import autodispose2.ScopeProvider;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import unnamed.Logger;

/**
 * Base of the app's activities: a lifecycle scope for subscriptions (a subscription ends at the
 * event that mirrors the one it started in).
 */
public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Built at construction from this activity, so subclasses can bind subscriptions as early as
     * onCreate.
     */
    protected final ScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

    /** The activity's thread of jobs. */
    public static final class ActivityThread {

        private ActivityThread() {
        }

        /** A job was taken off the thread's queue. */
        public static void handleJobRemoved(Runnable job) {
            Logger.debug(job);
        }
    }
}
