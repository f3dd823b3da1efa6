/*
 * What other code needs from downloaded-issue storage: removing one issue by its identifier.
 */
package se.synenia.media.reader.issuemanager;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Keeps the issues downloaded to the device.
 */
public interface IssueManager {

    void deleteDownloadedIssue(IssueIdentifier identifier);
}
