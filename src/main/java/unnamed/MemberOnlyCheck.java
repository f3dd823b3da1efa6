/*
 * Single-constant enum; in OperatorChecks only the equals rule uses it.
 */
package unnamed;

/** Must be a member function. */
public enum MemberOnlyCheck implements OperatorCheck {
    INSTANCE
}
