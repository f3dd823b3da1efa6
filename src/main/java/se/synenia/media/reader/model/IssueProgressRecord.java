/*
 * Turns a count of downloaded files into a whole percentage.
 */
package se.synenia.media.reader.model;

/** How far an issue's download has come: files done of all. */
public class IssueProgressRecord {
    private final int done;
    private final int total;

    public IssueProgressRecord(int done, int total) {
        this.done = done;
        this.total = total;
    }

    /** From 0 to 100; 100 when there is nothing to download. */
    public int getProgress() {
        // Integer division rounds down: 1 of 3 gives 33, and the result reaches 100 only when done
        // equals total.
        return total == 0 ? 100 : done * 100 / total;
    }
}
