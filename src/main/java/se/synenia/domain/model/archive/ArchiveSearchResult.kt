/*
 * Holds archive search hits. An entry may point at a title, issue, section, article or replica
 * page, and its hit boxes mark where it matched.
 */
package se.synenia.domain.model.archive

import org.joda.time.LocalDate
import se.synenia.domain.model.Media

/** One page of archive search hits and the number of hits in all pages. */
data class ArchiveSearchResult(val entries: List<ArchiveSearchEntry>, val totalCount: Int)

/**
 * Every reference is nullable, so an entry may carry any subset of them.
 */
data class ArchiveSearchEntry(
    val description: String?,
    val excerpt: String?,
    val headline: String?,
    val type: String?,
    val issue: SearchIssue?,
    val section: SearchSection?,
    val replica: SearchReplica?,
    val article: SearchArticle?,
    val title: SearchTitle?,
    val hitBoxes: List<ReplicaPageBox>,
    val media: Media?)

data class SearchIssue(val id: String, val publicationDate: LocalDate?, val defaultView: String?)

data class SearchSection(val id: Int, val name: String?)

/**
 * spreadNo and pageNo place the hit in the printed issue.
 */
data class SearchReplica(val spreadId: Int, val spreadNo: Int, val pageNo: Int)

data class SearchArticle(val id: Int, val articleVersionId: Int, val spreadNo: Int, val pageNo: Int, val authors: List<String>)

data class SearchTitle(val id: Int, val name: String?)
