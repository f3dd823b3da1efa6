package unnamed;

/** Shared string helpers. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }
}
