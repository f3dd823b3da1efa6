/*
 * Models interstitial ads, one at a time and grouped by title; partSlug and pageNumber default to
 * null and 0, and @JvmOverloads lets Java leave them out.
 */
package se.synenia.domain.model

/** An ad shown full screen between pages; in the replica reader before page [pageNumber] of the part [partSlug]. */
data class InterstitialAd @JvmOverloads constructor(val uid: String, val name: String?, val titleId: Int, val imageUrl: String?, val targetUrl: String?,
                          val partSlug: String? = null, val pageNumber: Int = 0) {
    /**
     * Another name for uid.
     */
    val id: String get() = uid
}

/** The interstitial ads of one title. */
class TitleInterstitialAd(val titleId: Int, val ads: List<InterstitialAd>)
