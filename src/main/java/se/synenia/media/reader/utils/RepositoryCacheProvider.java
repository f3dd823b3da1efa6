/*
 * Holds one string in memory for the Cache interface; it is lost when the process ends.
 */
package se.synenia.media.reader.utils;

import unnamed.Cache;

/** Keeps the custom strings from the server while the app runs. */
public final class RepositoryCacheProvider implements Cache {

    /**
     * volatile, so other threads see the last write; null until set.
     */
    private volatile String customStrings;

    @Override
    public String getCustomStrings() {
        return customStrings;
    }

    @Override
    public void setCustomStrings(String customStrings) {
        this.customStrings = customStrings;
    }
}
