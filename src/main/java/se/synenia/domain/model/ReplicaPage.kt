/*
 * Models the printed layout: pages with their images and boxes, grouped into spreads. Positions
 * start at 0 within a spread.
 */
package se.synenia.domain.model

/** A printed page of an issue; a negative number is an advert. Its image and its boxes. */
class ReplicaPage @JvmOverloads constructor(
    val pageNumber: Int,
    val imageMedia: Media? = null,
    val boxes: List<ReplicaPageBoxTO> = emptyList())

/** A spread of one or two printed pages, in the issue part named by [partSlug]. */
class ReplicaSpread @JvmOverloads constructor(
    val pages: List<ReplicaPage>,
    val partSlug: String?,
    val id: Int = 0,
    val part: IssuePart? = null) {
    val pageCount: Int get() = pages.size
    /**
     * A spread with no pages reports 0 as both its first and last page number.
     */
    val firstPageNumber: Int get() = pages.firstOrNull()?.pageNumber ?: 0
    val lastPageNumber: Int get() = pages.lastOrNull()?.pageNumber ?: 0
    /**
     * The left page is the first page and the right page is the second; a one-page spread has no
     * right page.
     */
    val leftPage: ReplicaPage? get() = pages.getOrNull(0)
    val rightPage: ReplicaPage? get() = pages.getOrNull(1)

    /**
     * Null for any position outside 0 to pageCount - 1.
     */
    fun getPageByPosition(position: Int): ReplicaPage? = pages.getOrNull(position)
}

/**
 * A box on a replica page, in fractions of the page: an article's ([articleId], and
 * [subArticleId] or -1), or a link's ([url]).
 */
class ReplicaPageBoxTO @JvmOverloads constructor(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val articleId: Int = -1,
    val subArticleId: Int = -1,
    val url: String? = null) {
    /** The share of the page it covers. */
    val area: Double get() = width * height
}
