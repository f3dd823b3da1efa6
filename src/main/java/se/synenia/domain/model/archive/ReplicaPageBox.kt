/*
 * Describes a box drawn over a replica page and what it marks: a search word, a link, an article
 * or nothing known.
 */
package se.synenia.domain.model.archive

/** A box on a replica page, in page fractions; highlighted while it is shown as a hit. */
data class ReplicaPageBox(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val type: ReplicaPageBoxType,
    val highlighted: Boolean = false)

sealed class ReplicaPageBoxType {
    /** A word that an archive search matched. */
    data class SearchWord(val word: String) : ReplicaPageBoxType()

    /** A link on a replica page. */
    data class Url(val url: String) : ReplicaPageBoxType()

    /** An article on a replica page; -1 as [subArticleId] when the box is the whole article. */
    data class Article(val articleId: Int, val subArticleId: Int) : ReplicaPageBoxType()

    /**
     * Used for boxes whose kind is none of the above.
     */
    object Unknown : ReplicaPageBoxType()
}
