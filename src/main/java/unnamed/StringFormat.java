/*
 * Static helpers with no state. For example, scaledOffset(2, 1, 100, 10) gives (2 - 1) * 100 + 10,
 * which is 110.
 */
package unnamed;

/** Shared string helpers and a small helper of the replica reader. */
public final class StringFormat {
    private StringFormat() {
    }

    /**
     * Uses plain string concatenation, so concat("p", -3) gives "p-3".
     */
    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** The offset grown by the length for each step of scale over the base: (scale - base) * length + offset. */
    public static double scaledOffset(double scale, double base, double length, double offset) {
        return (scale - base) * length + offset;
    }
}
