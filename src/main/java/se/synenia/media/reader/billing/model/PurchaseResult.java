/*
 * An immutable value holding the identifier of the issue that a purchase opens; nothing checks it
 * for null.
 */
package se.synenia.media.reader.billing.model;

import se.synenia.domain.model.IssueIdentifier;

/** A completed purchase: the issue it opens. */
public class PurchaseResult {
    private final IssueIdentifier issueIdentifier;

    public PurchaseResult(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }
}
