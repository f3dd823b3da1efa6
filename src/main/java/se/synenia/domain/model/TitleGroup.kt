package se.synenia.domain.model

/** Titles sold and downloaded together. */
data class TitleGroup(val name: String, val titleIds: List<Int>)
