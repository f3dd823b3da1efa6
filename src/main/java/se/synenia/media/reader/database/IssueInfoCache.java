/*
 * Keeps fetched issue infos in a process-wide concurrent map keyed by identifier, so any thread
 * can add lists and look issues up. Last-read dates go elsewhere: a Writer collects them, and
 * commit stores each one in shared preferences under the identifier's string. Nothing here reads
 * those dates back, and the map lasts only as long as the process.
 */
package se.synenia.media.reader.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.activity.SyneniaReaderApplication;

/**
 * The issues the app has fetched lists of, by identifier.
 */
public final class IssueInfoCache {

    /**
     * A later list wins: an issue with an identifier already present replaces the earlier entry.
     */
    private static final Map<IssueIdentifier, IssueInfo> ISSUES = new ConcurrentHashMap<>();
    private static final String LAST_READ = "issue_last_read";

    private IssueInfoCache() {
    }

    /** The issue, or null when no list held it. */
    public static IssueInfo get(IssueIdentifier identifier) {
        // Null is guarded because a ConcurrentHashMap rejects null keys.
        return identifier == null ? null : ISSUES.get(identifier);
    }

    public static void putAll(Collection<IssueInfo> issues) {
        for (IssueInfo issue : issues) {
            ISSUES.put(issue.getIdentifier(), issue);
        }
    }

    /** Changes to an issue's stored dates. */
    public static Writer getWriter(IssueIdentifier identifier) {
        return new Writer(identifier);
    }

    public static final class Writer {
        private final IssueIdentifier identifier;
        /**
         * Null means no change, and commit then writes nothing.
         */
        private DateTime lastReadDate = null;

        private Writer(IssueIdentifier identifier) {
            this.identifier = identifier;
        }

        public Writer setLastReadDate(DateTime date) {
            lastReadDate = date;
            return this;
        }

        /** Keeps the changes. */
        public void commit() {
            // apply writes in the background, and the date is stored in DateTime's ISO text form.
            if (lastReadDate != null) {
                SyneniaReaderApplication.getInstance().getSharedPreferences(LAST_READ, Context.MODE_PRIVATE).edit()
                        .putString(identifier.toString(), lastReadDate.toString()).apply();
            }
        }
    }

    /** The cached issues of these titles. */
    public static List<IssueInfo> ofTitles(Collection<Integer> titleIds) {
        List<IssueInfo> issues = new ArrayList<>();
        for (IssueInfo issue : ISSUES.values()) {
            // Scans every cached issue, so the result follows the map's order, not the order of
            // the titles given.
            if (titleIds.contains(issue.getTitleId())) {
                issues.add(issue);
            }
        }
        return issues;
    }
}
