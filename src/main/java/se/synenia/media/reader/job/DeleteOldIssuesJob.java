/*
 * Walks the title folders under the issues directory and removes every folder whose name is not
 * among the given title ids.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.util.List;

import se.synenia.media.reader.issuemanager.PrenlyIssueManager;

/**
 * Deletes the downloaded issues of titles that the app no longer offers. With no titles known
 * (none fetched yet) nothing is deleted.
 */
public class DeleteOldIssuesJob implements Runnable {

    private final List<Integer> titleIds;

    public DeleteOldIssuesJob(List<Integer> titleIds) {
        this.titleIds = titleIds;
    }

    @Override
    public void run() {
        File[] titleDirs = PrenlyIssueManager.issuesDir().listFiles();
        // Two guards end the run early: an issues folder that listFiles cannot read (null), or an
        // empty id list, which would otherwise delete every title.
        if (titleDirs == null || titleIds.isEmpty()) {
            return;
        }
        for (File titleDir : titleDirs) {
            // Folder names are read as title ids, the same numbers issueDir writes. Example: ids
            // [3, 7] keep folders 3 and 7 and delete folder 12.
            if (!titleIds.contains(Integer.valueOf(titleDir.getName()))) {
                PrenlyIssueManager.deleteRecursively(titleDir);
            }
        }
    }
}
