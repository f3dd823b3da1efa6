/*
 * Describes an issue for list screens together with its offline state, as well as issue parts and
 * one page of issue results with the overall count.
 */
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
    /**
     * Built anew from titleId and id on every read.
     */
    val identifier: IssueIdentifier get() = IssueIdentifier(titleId, id)

    /** Whether the issue's content and its media files are on the device. */
    var isTextDownloaded: Boolean = false
    /**
     * Both flags start false and are set after construction. Because they sit in the class body,
     * equals, hashCode and copy ignore them.
     */
    var isMediaDownloaded: Boolean = false
    val isAvailableOffline: Boolean get() = isTextDownloaded && isMediaDownloaded
}

/** A part (section) of an issue, with its first article and spread (-1 when it has none). */
data class IssuePart @JvmOverloads constructor(val id: Int, val name: String?, val slug: String?,
                                               val firstArticleId: Int = -1, val firstSpreadId: Int = -1) {
    /** Whether the part links to no article and no spread. */
    fun hasNoValidIdLinks(): Boolean = firstArticleId == -1 && firstSpreadId == -1
}

/** A page of issues and the number of issues in all pages. */
data class IssueCollectionResult(val issues: List<IssueInfo>, val totalCount: Int)
