/*
 * Reads two issue identifiers from a bundle, looks both issues up through IssueDownloadService and
 * writes the identifiers back on save, so a recreated screen finds the same issues. Subclasses
 * call setState early in onCreate and then read getIssue. The event handlers, the article id
 * accessors and the sharing flag are defaults that subclasses override.
 */
package se.synenia.media.reader.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.event.error.CriticalErrorEvent;
import se.synenia.media.reader.event.net.RequestFailedEvent;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

/**
 * Base of the screens that read an issue: the issue and the issue it was opened from (its context
 * issue, e.g. the main issue of an insert), named in the extras and kept in the saved state.
 */
public abstract class ReadingModeActivity extends BaseFragmentActivity {

    /**
     * Only the identifiers are saved; the Issue objects are looked up again from them.
     */
    private IssueIdentifier contextIssueIdentifier = null;
    private IssueIdentifier issueIdentifier = null;
    private Issue contextIssue = null;
    private Issue issue = null;

    /** Writes the two issues' identifiers into extras or saved state. */
    public static class IssueContainer {
        private static final String CONTEXT_ISSUE = "reading_mode_context_issue";
        private static final String ISSUE = "reading_mode_issue";

        /**
         * Either identifier may be null, and setState reads them back under the same keys.
         */
        public static void putExtras(Bundle bundle, IssueIdentifier contextIssueIdentifier,
                                     IssueIdentifier issueIdentifier) {
            bundle.putParcelable(CONTEXT_ISSUE, contextIssueIdentifier);
            bundle.putParcelable(ISSUE, issueIdentifier);
        }
    }

    /** Reads the issues named in the bundle; an issue that can't be had stays null. */
    public void setState(@Nullable Bundle state) {
        if (state == null) {
            return;
        }
        contextIssueIdentifier = state.getParcelable(IssueContainer.CONTEXT_ISSUE);
        issueIdentifier = state.getParcelable(IssueContainer.ISSUE);
        issue = IssueDownloadService.getIssue(issueIdentifier);
        // A missing context identifier, or one equal to the issue's, reuses the issue without a
        // second lookup, so for a plain issue both getters return the same object.
        contextIssue = contextIssueIdentifier == null || contextIssueIdentifier.equals(issueIdentifier)
                ? issue : IssueDownloadService.getIssue(contextIssueIdentifier);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the identifiers, not the issues, so setState can look the issues up again when
        // the screen is recreated.
        IssueContainer.putExtras(outState, contextIssueIdentifier, issueIdentifier);
    }

    public Issue getIssue() {
        return issue;
    }

    public Issue getContextIssue() {
        return contextIssue;
    }

    public IssueIdentifier getContextIssueIdentifier() {
        return contextIssueIdentifier;
    }

    /** Whether the identifier names the issue shown. */
    public boolean matches(IssueIdentifier identifier) {
        // Null never matches, even when no issue identifier was set.
        return identifier != null && identifier.equals(issueIdentifier);
    }

    public void postToActivityThread(Runnable runnable) {
        // Runs the job at once when already on the UI thread, and otherwise posts it there.
        runOnUiThread(runnable);
    }

    public void onEventMainThread(IssueUpdatedEvent event) {
    }

    public void onEventMainThread(CriticalErrorEvent event) {
    }

    public void onEventMainThread(RequestFailedEvent event) {
    }

    /** The article shown, or -1. */
    public int getCurrentArticleId() {
        return -1;
    }

    public void setCurrentArticleId(int articleId) {
    }

    public boolean isSharingAllowed() {
        return true;
    }
}
