/*
 * Its single constant is the extra check of the regex-keyed rule in OperatorChecks.
 */
package unnamed;

/** The extra check of a rule that has none: always passes. */
public enum NoExtraCheck implements OperatorCheck {
    INSTANCE
}
