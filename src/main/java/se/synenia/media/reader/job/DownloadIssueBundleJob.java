/*
 * Decides from the IssueInfoCache whether an issue still needs downloading.
 */
package se.synenia.media.reader.job;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;

/** Downloads issues for reading offline. */
public final class DownloadIssueBundleJob {

    private DownloadIssueBundleJob() {
    }

    /** An issue is downloaded unless it is on the device already. */
    public static boolean shouldDownload(IssueIdentifier identifier) {
        IssueInfo info = IssueInfoCache.get(identifier);
        // An issue the cache does not know is downloaded too, since nothing says it is already
        // offline.
        return info == null || !info.isAvailableOffline();
    }
}
