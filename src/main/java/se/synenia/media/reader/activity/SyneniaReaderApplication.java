/*
 * Sets up logging, activity tracking and analytics when the process starts. It then serves
 * process-wide state from statics: the instance, the most recent activity, the app configuration
 * and an ad cache. The tracker points a weak reference at an activity when it is created or
 * resumed, and clears it on destroy only if it still holds that activity. The ad cache keeps
 * per-title interstitial lists with their fetch times: clearOldItems drops the times, and
 * interstitialAds refetches any title that has none.
 */
package se.synenia.media.reader.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import se.synenia.media.reader.reporting.Analytics;
import io.reactivex.rxjava3.schedulers.Schedulers;
import se.synenia.domain.model.AppConfig;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import io.reactivex.rxjava3.core.Single;
import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.utils.RepositoryFactory;
import timber.log.Timber;
import unnamed.ReporterConfiguration;
import unnamed.ReporterType;

/**
 * The app's Application, named in the manifest; gives the rest of the app its instance, the
 * current app configuration, the activity in front and the ads manager.
 */
public class SyneniaReaderApplication extends Application {

    private static SyneniaReaderApplication instance;
    /**
     * Weak so a tracked activity can still be collected. It starts empty, so getCurrentActivity
     * returns null until an activity is created.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Volatile because it may be set and read on different threads, so readers see the latest
     * configuration without locking.
     */
    private static volatile AppConfig appConfig;

    public final AdsManager adsManager = new AdsManager();

    public static SyneniaReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run from the calls below can already use getInstance.
        instance = this;
        // Skips planting when a tree exists already, since a second tree would log each message
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        Analytics.init(this, Collections.singletonList(new ReporterConfiguration(ReporterType.FIREBASE)));
    }

    /** The activity that was last resumed and is not yet destroyed, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The app configuration last received, or null before the first. */
    public static AppConfig getAppConfig() {
        return appConfig;
    }

    /** Keeps the configuration that the app received; the login authority follows its auth module. */
    public static void setAppConfig(AppConfig config) {
        appConfig = config;
        AuthorityFactory.updateAuthorityFromConfig(config);
    }

    /**
     * Keeps the interstitial ads fetched per title and drops those older than a day.
     */
    public static final class AdsManager {

        /**
         * One day, which is 86,400,000 ms.
         */
        private static final long MAX_AGE_MS = TimeUnit.DAYS.toMillis(1);
        /**
         * The most ads asked for in one request across all titles; the filtering by title happens
         * afterwards.
         */
        private static final int MAX_ADS = 50;
        /**
         * Concurrent maps, since the fetch mapping and clearOldItems may run on different threads.
         */
        final Map<Integer, Long> fetchedAt = new ConcurrentHashMap<>();
        final Map<Integer, TitleInterstitialAd> ads = new ConcurrentHashMap<>();

        /**
         * The title's interstitial ads (and those for every title, title id 0): those kept (fetched
         * within a day), else the server's, on the main thread.
         */
        public Single<TitleInterstitialAd> interstitialAds(int titleId) {
            // Age is not checked here: an entry counts as kept while its fetch time remains, and
            // clearOldItems removes that time after a day. A title is then refetched, even though
            // its old ads are still in the map.
            TitleInterstitialAd kept = fetchedAt.containsKey(titleId) ? ads.get(titleId) : null;
            if (kept != null) {
                return Single.just(kept);
            }
            return RepositoryFactory.INSTANCE.obtainRepo().requestInterstitialAds(MAX_ADS).map(result -> {
                if (!result.indicatesSuccess()) {
                    // A failed result becomes an error of the Single, so the subscriber's error
                    // handler gets it and nothing is cached.
                    throw new IllegalStateException(result.getError());
                }
                List<InterstitialAd> ofTitle = new ArrayList<>();
                for (InterstitialAd ad : result.getData()) {
                    // Title 0 marks ads for every title, so asking for title 5 keeps the ads of
                    // title 5 and of title 0.
                    if (ad.getTitleId() == titleId || ad.getTitleId() == 0) {
                        ofTitle.add(ad);
                    }
                }
                TitleInterstitialAd fetched = new TitleInterstitialAd(titleId, ofTitle);
                ads.put(titleId, fetched);
                // The time is stored after the ads, so a lookup that finds the time also finds the
                // ads.
                fetchedAt.put(titleId, System.currentTimeMillis());
                return fetched;
            }).observeOn(AndroidSchedulers.mainThread());
        }

        /** A kept ad of the title by its id, or null. */
        public InterstitialAd getAd(int titleId, String adId) {
            // Reads the map whether or not the fetch time has expired, so an ad stays reachable
            // after clearOldItems.
            TitleInterstitialAd kept = ads.get(titleId);
            if (kept != null) {
                for (InterstitialAd ad : kept.getAds()) {
                    if (ad.getId().equals(adId)) {
                        return ad;
                    }
                }
            }
            return null;
        }

        /** Drops the ads older than a day, in the background. */
        public Completable clearOldItems() {
            return Completable.fromAction(() -> {
                long now = System.currentTimeMillis();
                // Removing through the values iterator deletes entries from fetchedAt only; the
                // ads map is left as it is.
                for (Iterator<Long> it = fetchedAt.values().iterator(); it.hasNext(); ) {
                    // Strictly older: an entry exactly one day old stays.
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
            // Tracked on create as well as on resume, so an activity counts as current before it
            // first resumes.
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
            // Clears only when the destroyed activity is the tracked one, so destroying a
            // background activity leaves the front one in place.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }
}
