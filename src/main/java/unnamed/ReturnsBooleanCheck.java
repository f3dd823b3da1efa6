/*
 * Single shared OperatorCheck instance, expressed as a one-constant enum.
 */
package unnamed;

/** Must return Boolean. */
public enum ReturnsBooleanCheck implements OperatorCheck {
    INSTANCE
}
