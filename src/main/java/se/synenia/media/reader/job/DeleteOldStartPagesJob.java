/*
 * When execute is called, it keeps the one stored start page named by the given checksum and
 * deletes every other file in the start pages folder. Unlike the Runnable jobs, it is run by
 * calling execute directly.
 */
package se.synenia.media.reader.job;

import java.io.File;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

/**
 * Deletes the stored start pages other than the one with this checksum.
 */
public class DeleteOldStartPagesJob {

    private final String checksum;

    public DeleteOldStartPagesJob(String checksum) {
        this.checksum = checksum;
    }

    /** The folder of the stored start pages, one file per checksum. */
    public static File startPagesDir() {
        return new File(SyneniaReaderApplication.getInstance().getFilesDir(), "startpages");
    }

    public void execute() {
        File[] pages = startPagesDir().listFiles();
        // A folder that is missing or can't be listed means nothing is stored, so there is nothing
        // to delete.
        if (pages == null) {
            return;
        }
        for (File page : pages) {
            // The name must match exactly, case included; if no file has this name, every file is
            // deleted.
            if (!page.getName().equals(checksum)) {
                page.delete();
            }
        }
    }
}
