package se.synenia.media.reader.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The app's Application, named in the manifest; gives the rest of the app its instance, the
 * current app configuration, the activity in front and the ads manager.
 */
public class SyneniaReaderApplication extends Application {

    private static SyneniaReaderApplication instance;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public final AdsManager adsManager = new AdsManager();

    public static SyneniaReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    /** The activity that was last resumed and is not yet destroyed, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * Keeps the interstitial ads fetched per title and drops those older than a day.
     */
    public static final class AdsManager {

        private static final long MAX_AGE_MS = TimeUnit.DAYS.toMillis(1);
        final Map<Integer, Long> fetchedAt = new ConcurrentHashMap<>();

        /** Drops the ads older than a day, in the background. */
        public Completable clearOldItems() {
            return Completable.fromAction(() -> {
                long now = System.currentTimeMillis();
                for (Iterator<Long> it = fetchedAt.values().iterator(); it.hasNext(); ) {
                    if (now - it.next() > MAX_AGE_MS) {
                        it.remove();
                    }
                }
            }).subscribeOn(Schedulers.io());
        }
    }

    private static final class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }
}
