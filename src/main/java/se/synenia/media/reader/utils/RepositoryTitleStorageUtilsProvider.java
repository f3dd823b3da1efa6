package se.synenia.media.reader.utils;

import unnamed.TitleStorageUtils;

/** The repository's view of the titles kept on the device. */
public final class RepositoryTitleStorageUtilsProvider implements TitleStorageUtils {
}
