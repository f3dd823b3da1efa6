package se.synenia.domain.model

/** An ad shown full screen between pages. */
data class InterstitialAd(val uid: String, val name: String?, val titleId: Int, val imageUrl: String?, val targetUrl: String?)
