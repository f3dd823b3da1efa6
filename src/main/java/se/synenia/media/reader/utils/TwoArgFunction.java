/*
 * A callback taking two values and returning nothing.
 */
package se.synenia.media.reader.utils;

/**
 * A callback with two arguments.
 */
public interface TwoArgFunction<A, B> {
    void apply(A first, B second);
}
