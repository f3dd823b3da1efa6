/*
 * Looks up which of a title's interstitial ads is placed before a given page.
 */
package se.synenia.media.reader.replica;

import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.TitleInterstitialAd;

/** Finds the interstitial ad to show before a page of an issue. */
public final class InterstitialAdsFinder {

    private InterstitialAdsFinder() {
    }

    /**
     * The first of the title's ads placed at this page number in this part (by slug), the part
     * being one of the issue's; null when none is.
     */
    public static InterstitialAd findAdForPage(TitleInterstitialAd ads, IssuePart spreadPart, int pageNumber,
                                               List<IssuePart> issueParts) {
        // Any null input, or a part that does not belong to this issue, means no ad.
        if (ads == null || spreadPart == null || issueParts == null || !issueParts.contains(spreadPart)) {
            return null;
        }
        for (InterstitialAd ad : ads.getAds()) {
            // Example: part slug "sport" and page 3 match an ad with page 3 and slug "sport"; a
            // part without a slug matches no ad. The first match in list order wins.
            if (ad.getPageNumber() == pageNumber && spreadPart.getSlug() != null
                    && spreadPart.getSlug().equals(ad.getPartSlug())) {
                return ad;
            }
        }
        return null;
    }
}
