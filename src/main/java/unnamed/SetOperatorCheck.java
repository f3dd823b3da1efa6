/*
 * A single-instance enum, so every user of this operator check shares INSTANCE.
 */
package unnamed;

/** Extra check of set: the last parameter may have no default value and may not be a vararg. */
public enum SetOperatorCheck implements OperatorCheck {
    INSTANCE
}
