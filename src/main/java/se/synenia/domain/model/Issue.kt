/*
 * Holds an issue and its content, and maps between page positions, spread positions, spread ids,
 * page numbers and article ids. A page position counts pages across all spreads in order, so it is
 * the position of the spread's first page plus the page's index in the spread. Lookups give null
 * or -1 when nothing matches, except getReplicaSpreadByPage, which throws.
 */
package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonIgnore
import org.joda.time.LocalDate

/** One issue of a title. */
open class Issue(val id: String, val titleId: Int, val name: String?, val slug: String?, val publicationDate: LocalDate?) {
    /**
     * Built anew from titleId and id on every read.
     */
    val identifier: IssueIdentifier get() = IssueIdentifier(titleId, id)

    /** The issue's articles and its printed spreads, once its content is known. */
    var articles: List<Article> = emptyList()
    /**
     * Every lookup below recomputes from this list, so assigning a new list takes effect at once.
     */
    var replicaSpreads: List<ReplicaSpread> = emptyList()

    /** The articles beneath the article [articleId] that [filter] accepts. */
    fun getChildArticles(articleId: Int, filter: (Article) -> Boolean): Iterable<Article> =
        articles.filter { it.parentId == articleId && filter(it) }

    /** The issue's parts (sections), its inserts, and whether its spreads may be shared. */
    var parts: List<IssuePart> = emptyList()

    /** The part with this id, or null. */
    fun getIssuePartById(id: Int): IssuePart? = parts.firstOrNull { it.id == id }
    var insertIssues: List<InsertIssue> = emptyList()
    var shareable: Boolean = true

    @JsonIgnore
    fun isShareable() = shareable

    /** An issue with articles can also be read as web articles. */
    fun hasHtml() = articles.isNotEmpty()

    /** The pages of all spreads in order; a page's index here is its page position. */
    private val replicaPages: List<ReplicaPage> get() = replicaSpreads.flatMap { it.pages }

    /**
     * Flattens all spreads on each call; any position outside the range, negative ones included,
     * gives null.
     */
    fun getReplicaPageByPosition(position: Int): ReplicaPage? = replicaPages.getOrNull(position)

    fun getReplicaSpreadByPosition(position: Int): ReplicaSpread? = replicaSpreads.getOrNull(position)

    fun getReplicaSpreadById(spreadId: Int): ReplicaSpread? = replicaSpreads.firstOrNull { it.id == spreadId }

    /** The spread's position, or -1 when the page is on none. */
    fun getReplicaSpreadPositionByPage(page: ReplicaPage?): Int =
        replicaSpreads.indexOfFirst { spread -> spread.pages.any { it === page } }

    /** The page position of the page with that number, or -1. */
    fun getReplicaPageByPageNumber(pageNumber: Int): Int = replicaPages.indexOfFirst { it.pageNumber == pageNumber }

    /** The page position of the page with that number on the spread, else of the spread's first page; -1 without the spread. */
    fun getReplicaPageByPageNumber(spreadId: Int, pageNumber: Int): Int {
        val first = getPagePositionFromSpreadId(spreadId)
        val index = getReplicaSpreadById(spreadId)?.pages?.indexOfFirst { it.pageNumber == pageNumber } ?: -1
        // Example: spreads with ids 10, 11 and 12 have 1, 2 and 2 pages, so spread 12 starts at
        // position 3, and page number 5 as its second page gives 3 + 1 = 4. A page number not on
        // the spread falls back to 3, and an unknown spread gives -1 through first.
        return if (index < 0) first else first + index
    }

    /** The page position of the spread's first page, or -1. */
    fun getPagePositionFromSpreadId(spreadId: Int): Int {
        // Adds up the page counts of the spreads before the match; for example, sizes 1 and 2
        // before it give 3.
        var position = 0
        for (spread in replicaSpreads) {
            if (spread.id == spreadId) {
                return position
            }
            position += spread.pages.size
        }
        return -1
    }

    /** The page position of the first page with a box of the article, or -1. */
    fun getReplicaPagePositionByArticleId(articleId: Int): Int =
        replicaPages.indexOfFirst { page -> page.boxes.any { it.articleId == articleId } }

    /** The id of the first spread with a box of the article, or -1. */
    fun getReplicaSpreadIdByArticlId(articleId: Int): Int =
        replicaSpreads.firstOrNull { spread -> spread.pages.any { page -> page.boxes.any { it.articleId == articleId } } }?.id ?: -1

    /** The spread the page is on; NoSuchElementException when it is on none. */
    fun getReplicaSpreadByPage(page: ReplicaPage): ReplicaSpread =
        replicaSpreads.first { spread -> spread.pages.any { it.pageNumber == page.pageNumber } }
}
