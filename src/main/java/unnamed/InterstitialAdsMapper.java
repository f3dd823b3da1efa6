/*
 * RxJava mapping step that converts an ads response into domain InterstitialAd objects, keeping
 * the response order and stopping at the display limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.functions.Function;
import se.synenia.domain.model.InterstitialAd;
import se.synenia.prenlyapi.api.model.InterstitialAdTO;
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO;

/** The active interstitial ads, at most displayCount of them. */
public final class InterstitialAdsMapper implements Function<Object, Object> {

    /**
     * Caps the result size. Zero gives an empty list; a negative value never equals the size, so
     * every ad is kept.
     */
    private final int displayCount;

    public InterstitialAdsMapper(int displayCount) {
        this.displayCount = displayCount;
    }

    @Override
    public Object apply(Object response) {
        List<InterstitialAd> ads = new ArrayList<>();
        for (InterstitialAdTO ad : ((InterstitialAdsResponseTO) response).getAds()) {
            // Checked before each add, so with a limit of 2 and five ads the first two are
            // returned.
            if (ads.size() == displayCount) {
                break;
            }
            ads.add(new InterstitialAd(ad.getUid(), ad.getName(), ad.getTitleId(), ad.getImageUrl(), ad.getTargetUrl(),
                    ad.getPartSlug(), ad.getPageNumber()));
        }
        return ads;
    }
}
