/*
 * A single-constant enum, so the one check is shared as INSTANCE.
 */
package unnamed;

/** Extra check of equals: it must override equals() of Any. */
public enum EqualsOperatorCheck implements OperatorCheck {
    INSTANCE
}
