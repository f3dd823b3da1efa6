package se.synenia.media.reader.replica

import android.app.Activity
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier

/** Opens a fetched issue in the replica reader: on its article, or else on its page. */
object ReplicaNavigationHelper {

    fun openIssue(contextIdentifier: IssueIdentifier?, issue: Issue, partId: Int, articleId: Int, pageNr: Int,
                  searchBoxes: ReplicaSearchBoxes?, activity: Activity) {
        val context = contextIdentifier ?: issue.identifier
        if (articleId != -1) {
            ReplicaActivity.startArticleActivity(activity, context, issue.identifier, articleId)
        } else {
            ReplicaActivity.startActivity(activity, context, issue.identifier, -1, pageNr, searchBoxes)
        }
    }

    fun openIssue(contextIdentifier: IssueIdentifier?, issue: Issue, partId: Int, articleId: Int, pageNr: Int,
                  activity: Activity) = openIssue(contextIdentifier, issue, partId, articleId, pageNr, null, activity)
}
