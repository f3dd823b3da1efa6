/*
 * A single callback that a job calls with its result once it has succeeded.
 */
package se.synenia.media.reader.job;

/** Told the result of a job that succeeded. */
public interface SuccessStrategy {
    void invoke(Object result);
}
