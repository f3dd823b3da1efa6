/*
 * A single-method callback interface, so a lambda can serve as one.
 */
package unnamed;

/** Told a value. */
public interface ValueListener {
    void invoke(Object value);
}
