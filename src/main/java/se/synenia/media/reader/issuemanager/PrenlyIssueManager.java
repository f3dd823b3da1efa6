/*
 * A single shared instance that maps an IssueIdentifier to its folder in the app's internal files
 * directory and deletes issues from there. issuesDir and deleteRecursively are static, so the
 * cleanup job also uses them. After a delete, an UpdateComponentsEvent is posted so that listeners
 * refresh.
 */
package se.synenia.media.reader.issuemanager;

import java.io.File;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.event.UpdateComponentsEvent;
import se.synenia.media.reader.thread.EventBus;

/**
 * The downloaded issues, one folder each under files/issues/{titleId}/{issueId}.
 */
public final class PrenlyIssueManager implements IssueManager {

    /**
     * Created when the class loads; the private constructor makes it the only instance.
     */
    private static final PrenlyIssueManager INSTANCE = new PrenlyIssueManager();

    private PrenlyIssueManager() {
    }

    public static IssueManager getInstance() {
        return INSTANCE;
    }

    /** The folder of every downloaded issue, by title. */
    public static File issuesDir() {
        return new File(SyneniaReaderApplication.getInstance().getFilesDir(), "issues");
    }

    public static File issueDir(IssueIdentifier identifier) {
        // Example: title 12 and issue id "abc" give files/issues/12/abc under the app's files
        // directory.
        return new File(new File(issuesDir(), String.valueOf(identifier.getTitleId())), identifier.getIssueId());
    }

    /** Deletes the issue's folder; the start page components then show the change. */
    @Override
    public void deleteDownloadedIssue(IssueIdentifier identifier) {
        deleteRecursively(issueDir(identifier));
        EventBus.getDefault().post(new UpdateComponentsEvent());
    }

    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or a path that doesn't exist. The recursion
        // stops there, and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // This runs after the children are gone, because File.delete removes a directory only when
        // it is empty.
        file.delete();
    }
}
