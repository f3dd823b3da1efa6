/*
 * Immutable bundle for opening the reader: the identifier of the issue it is opened from, the
 * fetched issue itself, and where to land. All seven values are set once by the constructor; no
 * null or range checks are made on any of them, so subscribers must validate the positions and
 * searchBoxes themselves.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;

/** Posted when a fetched issue is to be opened: where (part, article, page, spread id) and the search hits to mark. */
public class OpenIssueEvent {
    public final IssueIdentifier mContextIssueIdentifier;
    public final Issue mIssue;
    public final int partId;
    public final int articleId;
    public final int pageNr;
    public final ReplicaSearchBoxes searchBoxes;
    public final int spreadId;

    public OpenIssueEvent(IssueIdentifier contextIssueIdentifier, Issue issue, int partId, int articleId, int pageNr,
                          ReplicaSearchBoxes searchBoxes, int spreadId) {
        mContextIssueIdentifier = contextIssueIdentifier;
        mIssue = issue;
        this.partId = partId;
        this.articleId = articleId;
        this.pageNr = pageNr;
        this.searchBoxes = searchBoxes;
        this.spreadId = spreadId;
    }
}
