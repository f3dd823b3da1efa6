/*
 * The no-argument constructor leaves mIssueIdentifier null, so subscribers must treat a null
 * identifier as an unnamed issue.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Posted when an issue could not be fetched to be opened; names the issue when it is known.
 */
public class IssueFetchFailedEvent {
    public final IssueIdentifier mIssueIdentifier;

    public IssueFetchFailedEvent() {
        this(null);
    }

    public IssueFetchFailedEvent(IssueIdentifier issueIdentifier) {
        mIssueIdentifier = issueIdentifier;
    }
}
