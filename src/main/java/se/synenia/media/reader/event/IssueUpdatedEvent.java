/*
 * Carries only the changed issue's identifier, with none of its data, fixed at construction.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

/** An issue's stored information changed. */
public class IssueUpdatedEvent {
    public final IssueIdentifier mIssueIdentifier;

    public IssueUpdatedEvent(IssueIdentifier issueIdentifier) {
        mIssueIdentifier = issueIdentifier;
    }
}
