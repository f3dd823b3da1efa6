/*
 * Value type wrapping a name: equal texts give equal Identifiers with equal hash codes, so
 * Identifiers work as map keys and set members.
 */
package unnamed;

/** A function name, compared by its text. */
public final class Identifier {
    /**
     * Must not be null, because equals and hashCode dereference it.
     */
    private final String name;

    public Identifier(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && ((Identifier) other).name.equals(this.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
