/*
 * Holds small functional interfaces and a mapping helper that builds a new list.
 */
package se.synenia.media.reader.utils;

import java.util.ArrayList;
import java.util.List;

/** List helpers. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Turns one value into another. */
    public interface Converter<A, B> {
        B convert(A value);
    }

    /** Tells whether a value is wanted. */
    public interface Predicate<A> {
        boolean test(A value);
    }

    /** Each element converted, in order. */
    public static <A, B> List<B> convert(List<A> list, Converter<A, B> converter) {
        // The result is sized up front and is a new list, the input is left as it is, an empty
        // list gives an empty list, and each element, null or not, is passed to the converter.
        List<B> converted = new ArrayList<>(list.size());
        for (A value : list) {
            converted.add(converter.convert(value));
        }
        return converted;
    }
}
