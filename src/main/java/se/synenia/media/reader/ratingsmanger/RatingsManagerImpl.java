/*
 * Combines the stored open count with the flag that records whether the rating was offered.
 */
package se.synenia.media.reader.ratingsmanger;

import io.reactivex.rxjava3.core.Observable;

/** Offers the rating once, from the tenth time the start page shows. */
public class RatingsManagerImpl implements RatingsManager {

    private static final int OPENS_BEFORE_RATING = 10;
    private final RatingsStorage storage;

    public RatingsManagerImpl(RatingsStorage storage) {
        this.storage = storage;
    }

    @Override
    public void userMaybeRatedApp() {
        storage.setRatingOffered();
    }

    @Override
    public Observable<Boolean> shouldShowRatingsDialog() {
        // The callable runs on subscribe, not when this method is called. Each subscription counts
        // one open, even when no dialog is shown: the ninth gives false, and the tenth and later
        // give true until userMaybeRatedApp sets the flag.
        return Observable.fromCallable(() -> storage.incrementAppOpenCount() >= OPENS_BEFORE_RATING && !storage.wasRatingOffered());
    }
}
