/*
 * Persistent counters and flags that the ratings logic reads and updates.
 */
package se.synenia.media.reader.ratingsmanger;

/** What the ratings manager remembers: app opens and whether the rating was offered. */
public interface RatingsStorage {

    /**
     * Returns the count after adding one.
     */
    int incrementAppOpenCount();

    boolean wasRatingOffered();

    void setRatingOffered();
}
