/*
 * Single-constant enum that starts every OperatorChecks rule except equals.
 */
package unnamed;

/** Must be a member or an extension function. */
public enum MemberOrExtensionCheck implements OperatorCheck {
    INSTANCE
}
