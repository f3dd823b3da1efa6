/*
 * Pairs an issue with its latest progress record; subscribers must check mProgressRecord for null
 * before reading it, since null marks that no download runs.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.model.IssueProgressRecord;

/** An issue's download went on; a null record means no download is running for it. */
public class IssueProgressUpdateEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final IssueProgressRecord mProgressRecord;

    public IssueProgressUpdateEvent(IssueIdentifier issueIdentifier, IssueProgressRecord progressRecord) {
        mIssueIdentifier = issueIdentifier;
        mProgressRecord = progressRecord;
    }
}
