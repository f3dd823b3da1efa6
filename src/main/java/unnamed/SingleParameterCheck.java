/*
 * A single-instance enum, so every user of this operator check shares INSTANCE.
 */
package unnamed;

/** Must have exactly one value parameter. */
public enum SingleParameterCheck implements OperatorCheck {
    INSTANCE
}
