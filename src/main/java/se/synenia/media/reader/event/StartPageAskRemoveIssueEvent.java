/*
 * Holds only the IssueInfo of the issue in question, unchecked for null and fixed at construction.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueInfo;

/**
 * Posted when the user asks to delete a downloaded issue shown on the start page.
 */
public class StartPageAskRemoveIssueEvent {

    public final IssueInfo issueInfo;

    public StartPageAskRemoveIssueEvent(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }
}
