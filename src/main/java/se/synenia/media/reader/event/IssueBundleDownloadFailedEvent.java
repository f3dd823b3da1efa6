package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Posted when an issue's content bundle could not be downloaded; names the issue when it is known.
 */
public class IssueBundleDownloadFailedEvent {
    public final IssueIdentifier mIssueIdentifier;

    public IssueBundleDownloadFailedEvent() {
        this(null);
    }

    public IssueBundleDownloadFailedEvent(IssueIdentifier issueIdentifier) {
        mIssueIdentifier = issueIdentifier;
    }
}
