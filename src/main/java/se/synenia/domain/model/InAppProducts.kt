package se.synenia.domain.model

/** An in-app product of the configuration: whether it is sold now, and the titles it opens. */
class InAppProducts(@JvmField val productId: String, @JvmField val active: Boolean, @JvmField val titleIds: List<Int>)
