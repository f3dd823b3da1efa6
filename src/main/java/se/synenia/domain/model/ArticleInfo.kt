/*
 * Tells which renderer lays out an article, by the name of its format type.
 */
package se.synenia.domain.model

/** How an article is laid out: [pageFormatType] names a [PageFormatType]. */
class ArticleInfo(val pageFormatType: String? = null) {
    enum class PageFormatType { PRENLY_DOCUMENT, MUSTACHE_TEMPLATE }
}
