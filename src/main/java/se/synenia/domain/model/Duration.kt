package se.synenia.domain.model

/** A period back in time, as an offset in days, for historical issues. */
data class Duration(@JvmField val offset: Int)
