/*
 * Single shared OperatorCheck instance, expressed as a one-constant enum.
 */
package unnamed;

/** The second parameter must be a property reference (KProperty). */
public enum PropertyReferenceCheck implements OperatorCheck {
    INSTANCE
}
