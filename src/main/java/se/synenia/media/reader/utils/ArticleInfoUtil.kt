/*
 * Resolves an article's page format. Config.forcedArticleType, when set, overrides the article's
 * own pageFormatType string, which must otherwise equal an enum name exactly.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.ArticleInfo
import se.synenia.media.reader.Config

object ArticleInfoUtil {
    fun ArticleInfo.determinePageFormatType(): ArticleInfo.PageFormatType? {
        val forcedArticleType = Config.forcedArticleType
        return when {
            // A forced type other than these two yields null, even if the article's own string
            // matches one of them.
            forcedArticleType == ArticleInfo.PageFormatType.PRENLY_DOCUMENT || (forcedArticleType == null && ArticleInfo.PageFormatType.PRENLY_DOCUMENT.name == this.pageFormatType) ->
                ArticleInfo.PageFormatType.PRENLY_DOCUMENT
            forcedArticleType == ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE || (forcedArticleType == null && ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE.name == this.pageFormatType) ->
                ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE
            else -> null
        }
    }
}
