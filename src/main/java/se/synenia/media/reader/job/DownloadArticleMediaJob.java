/*
 * Holds only the reasons its media downloads can fail with; the private constructor keeps it from
 * being created.
 */
package se.synenia.media.reader.job;

/**
 * Downloads an article's media; its failures are sent as CriticalErrorEvents with this class as
 * the sender and an ErrorReason.
 */
public final class DownloadArticleMediaJob {

    public enum ErrorReason {
        MEDIA_WRITE_FAILED
    }

    private DownloadArticleMediaJob() {
    }
}
