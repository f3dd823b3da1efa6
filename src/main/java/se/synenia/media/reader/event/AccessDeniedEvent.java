/*
 * Immutable carrier: subscribers read the issue and may run mOnRetry to repeat the denied action;
 * neither field is checked for null.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/** Posted when the user may not open an issue: the issue, and what to do once access is given. */
public class AccessDeniedEvent {
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mOnRetry;

    public AccessDeniedEvent(IssueIdentifier issueIdentifier, Runnable onRetry) {
        mIssueIdentifier = issueIdentifier;
        mOnRetry = onRetry;
    }
}
