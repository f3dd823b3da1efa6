package se.synenia.domain.model.net.jsonrpc

/** Asks for the titles, with the one the user prefers marked. */
data class TitlesRequestParams(val preferredTitleId: Int)
