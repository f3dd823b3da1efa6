/*
 * The no-argument constructor leaves both fields null, so subscribers must check the identifier
 * and callback before use; otherwise they are stored as given.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/** Posted (sticky) when the user's trial period has ended: the issue, and what to do once access is given. */
public class TrialPeriodExpiredEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mRetryCallback;

    public TrialPeriodExpiredEvent() {
        this(null, null);
    }

    public TrialPeriodExpiredEvent(IssueIdentifier issueIdentifier, Runnable retryCallback) {
        mIssueIdentifier = issueIdentifier;
        mRetryCallback = retryCallback;
    }
}
