/*
 * The no-argument constructor sets both fields null, so subscribers must check mIssueIdentifier
 * and mRetryCallback before use; the two-argument form stores them unchecked.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/** Posted (sticky) when the content asked for needs a subscription the user doesn't have: the issue, and what to do once access is given. */
public class SubscriptionRequiredEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mRetryCallback;

    public SubscriptionRequiredEvent() {
        this(null, null);
    }

    public SubscriptionRequiredEvent(IssueIdentifier issueIdentifier, Runnable retryCallback) {
        mIssueIdentifier = issueIdentifier;
        mRetryCallback = retryCallback;
    }
}
