/*
 * Decides how an issue is read from whether it has replica spreads: any spread gives REPLICA, an
 * empty list gives HTML.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.Issue
import se.synenia.domain.model.ReadingMode

object IssueUtil {
    /** Replica when the issue has printed pages, else web articles. */
    fun getReadingMode(issue: Issue): ReadingMode =
        if (issue.replicaSpreads.isNotEmpty()) ReadingMode.REPLICA else ReadingMode.HTML

    /** The view an issue opens in: its printed pages when it has any. */
    fun determineDefaultView(issue: Issue): ReadingMode = getReadingMode(issue)
}
