/*
 * Holds what a start page articles component shows: the issue the articles came from and each
 * article's headline, excerpt, page, section, picture and audio summary.
 */
package se.synenia.domain.model.startpage

import org.joda.time.LocalDate
import se.synenia.domain.model.ArticleAudioInfo
import se.synenia.domain.model.Media

/** The articles of a start page component, from one issue. */
data class ArticlesComponentData(
    val titleId: Int,
    val issueId: String?,
    val issueName: String?,
    val publicationDate: LocalDate?,
    val articles: List<StartPageArticle>)

data class StartPageArticle(
    val id: Int,
    val titleId: Int,
    val issueId: String?,
    val headline: String?,
    val excerpt: String?,
    val pageNo: Int,
    val sectionName: String?,
    val thumbnail: Media?,
    val audio: ArticleAudioInfo?)
