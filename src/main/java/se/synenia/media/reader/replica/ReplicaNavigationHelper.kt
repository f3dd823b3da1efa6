/*
 * Chooses how ReplicaActivity is launched for a fetched issue: an article id other than -1 wins
 * over page and spread. Without a context identifier, the issue itself serves as context. The
 * six-argument overload passes no search boxes and leaves spreadId at its default of -1.
 */
package se.synenia.media.reader.replica

import android.app.Activity
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier

/** Opens a fetched issue in the replica reader: on its article, or else on its page (of the spread with that id). */
object ReplicaNavigationHelper {

    @JvmOverloads
    fun openIssue(contextIdentifier: IssueIdentifier?, issue: Issue, partId: Int, articleId: Int, pageNr: Int,
                  searchBoxes: ReplicaSearchBoxes?, activity: Activity, spreadId: Int = -1) {
        val context = contextIdentifier ?: issue.identifier
        // Only -1 means "no article"; any other value, 0 included, opens the article view.
        if (articleId != -1) {
            ReplicaActivity.startArticleActivity(activity, context, issue.identifier, articleId)
        } else {
            ReplicaActivity.startActivity(activity, context, issue.identifier, spreadId, pageNr, searchBoxes)
        }
    }

    fun openIssue(contextIdentifier: IssueIdentifier?, issue: Issue, partId: Int, articleId: Int, pageNr: Int,
                  activity: Activity) = openIssue(contextIdentifier, issue, partId, articleId, pageNr, null, activity)
}
