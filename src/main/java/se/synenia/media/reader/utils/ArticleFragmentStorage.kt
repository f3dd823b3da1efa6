/*
 * A single process-wide map that callers fill and read directly, keyed by article id.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.model.articlereader.DocumentFragment

/** The fragments built for each article, by article id. */
object ArticleFragmentStorage {
    val fragmentsPerArticle: MutableMap<Int, MutableList<DocumentFragment>> = HashMap()
}
