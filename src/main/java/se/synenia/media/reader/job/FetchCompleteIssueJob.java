/*
 * Static helpers for fetching an issue: one turns a media file into its queue id, and two log a
 * finished step.
 */
package se.synenia.media.reader.job;

import se.synenia.domain.model.Media;
import unnamed.Logger;

/** Steps of fetching an issue with all its files. */
public final class FetchCompleteIssueJob {

    private FetchCompleteIssueJob() {
    }

    /** The id that names the file in the download queue. */
    public static Object convertMedia(Media media) {
        return media.getId();
    }

    public static void handleSuccess(Object result) {
        // Passes the result to Logger.debug; the Void form below logs with no argument, for steps
        // that have nothing to report.
        Logger.debug(result);
    }

    public static void handleVoidSuccess(Void ignored) {
        Logger.debug();
    }
}
