/*
 * Finds the title an issue belongs to by looking up its titleId in TitleCache, offered to Java
 * callers as a static method.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.Issue
import se.synenia.domain.model.Title
import se.synenia.media.reader.database.TitleCache

object IssueTitleFinder {
    /** The title the issue belongs to, from the title cache, or null when it is not known. */
    @JvmStatic
    fun getAndSaveTitleForIssue(issue: Issue): Title? = TitleCache.getTitle(issue.titleId)
}
