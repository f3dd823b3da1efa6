package se.synenia.domain.model

/** A stored interstitial ad: its id, its name and the address of what it shows. */
data class AdsData(val uid: String? = null, val name: String? = null, val url: String? = null)
