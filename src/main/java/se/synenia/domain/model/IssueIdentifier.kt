package se.synenia.domain.model

/** Names one issue of one title. */
data class IssueIdentifier(val titleId: Int, val issueId: String)
