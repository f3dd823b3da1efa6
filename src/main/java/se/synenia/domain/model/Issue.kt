package se.synenia.domain.model

import org.joda.time.LocalDate

/** One issue of a title. */
open class Issue(val id: String, val titleId: Int, val name: String?, val slug: String?, val publicationDate: LocalDate?) {
    val identifier: IssueIdentifier get() = IssueIdentifier(titleId, id)

    /** The issue's articles and its printed spreads, once its content is known. */
    var articles: List<Article> = emptyList()
    var replicaSpreads: List<ReplicaSpread> = emptyList()

    /** The articles beneath the article [articleId] that [filter] accepts. */
    fun getChildArticles(articleId: Int, filter: (Article) -> Boolean): Iterable<Article> =
        articles.filter { it.parentId == articleId && filter(it) }

    /** The spread the page is on; NoSuchElementException when it is on none. */
    fun getReplicaSpreadByPage(page: ReplicaPage): ReplicaSpread =
        replicaSpreads.first { spread -> spread.pages.any { it.pageNumber == page.pageNumber } }
}
