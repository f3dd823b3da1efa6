package se.synenia.domain.model

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * An issue as a list shows it. localId is the issue's row in the local database, 0 when it has
 * none; parts are IssueParts, mainIssues and insertIssues IssueIdentifiers.
 */
data class IssueInfo(
    val id: String,
    val localId: Int,
    val titleId: Int,
    val name: String?,
    val slug: String?,
    val publicationDate: LocalDate?,
    val lastModified: DateTime?,
    val thumbnail: Media?,
    val parts: List<IssuePart>,
    val mainIssues: List<IssueIdentifier>,
    val insertIssues: List<IssueIdentifier>) {
    val identifier: IssueIdentifier get() = IssueIdentifier(titleId, id)
}

/** A part (section) of an issue. */
data class IssuePart(val id: Int, val name: String?, val slug: String?)

/** A page of issues and the number of issues in all pages. */
data class IssueCollectionResult(val issues: List<IssueInfo>, val totalCount: Int)
