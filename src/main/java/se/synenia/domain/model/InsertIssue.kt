package se.synenia.domain.model

/** An issue that comes inside another one (a supplement), with the picture of its front. */
data class InsertIssue(val id: String, val titleId: Int, val thumbnail: Media? = null) {
    /** The issue itself, as the first of its own inserts. */
    constructor(issue: Issue) : this(issue.id, issue.titleId, issue.replicaSpreads.firstOrNull()?.leftPage?.imageMedia)
}
