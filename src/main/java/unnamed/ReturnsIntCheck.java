/*
 * Single shared OperatorCheck instance, expressed as a one-constant enum.
 */
package unnamed;

/** Must return Int. */
public enum ReturnsIntCheck implements OperatorCheck {
    INSTANCE
}
