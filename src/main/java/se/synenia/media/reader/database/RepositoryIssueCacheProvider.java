package se.synenia.media.reader.database;

import unnamed.IssueCache;

/** The repository's view of the issues kept on the device. */
public final class RepositoryIssueCacheProvider implements IssueCache {
}
