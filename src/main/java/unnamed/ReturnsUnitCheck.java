/*
 * Single shared OperatorCheck instance, expressed as a one-constant enum.
 */
package unnamed;

/** Must return Unit. */
public enum ReturnsUnitCheck implements OperatorCheck {
    INSTANCE
}
