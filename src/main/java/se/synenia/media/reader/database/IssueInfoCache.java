package se.synenia.media.reader.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;

/**
 * The issues the app has fetched lists of, by identifier.
 */
public final class IssueInfoCache {

    private static final Map<IssueIdentifier, IssueInfo> ISSUES = new ConcurrentHashMap<>();

    private IssueInfoCache() {
    }

    /** The issue, or null when no list held it. */
    public static IssueInfo get(IssueIdentifier identifier) {
        return identifier == null ? null : ISSUES.get(identifier);
    }

    public static void putAll(Collection<IssueInfo> issues) {
        for (IssueInfo issue : issues) {
            ISSUES.put(issue.getIdentifier(), issue);
        }
    }

    /** The cached issues of these titles. */
    public static List<IssueInfo> ofTitles(Collection<Integer> titleIds) {
        List<IssueInfo> issues = new ArrayList<>();
        for (IssueInfo issue : ISSUES.values()) {
            if (titleIds.contains(issue.getTitleId())) {
                issues.add(issue);
            }
        }
        return issues;
    }
}
