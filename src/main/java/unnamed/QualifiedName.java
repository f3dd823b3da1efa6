/*
 * Immutable wrapper of a dotted name string; its last segment is computed anew on each call.
 */
package unnamed;

/**
 * A dot-separated qualified name, such as a package's.
 */
public final class QualifiedName {
    private final String name;

    public QualifiedName(String name) {
        this.name = name;
    }

    /**
     * The last segment: the whole name when it has no dot.
     */
    public String shortName() {
        // lastIndexOf finds the final dot, so "a.b.C" gives "C".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Override
    public String toString() {
        return name;
    }
}
