/*
 * Its single constant is the extra check of the shared inc/dec rule in OperatorChecks.
 */
package unnamed;

/** Extra check of inc and dec: the receiver must be a supertype of the return type. */
public enum IncrementOperatorCheck implements OperatorCheck {
    INSTANCE
}
