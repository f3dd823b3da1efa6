/*
 * Single-constant enum shared by the OperatorChecks rules for iterator, next, hasNext, the unary
 * names and the regex rule.
 */
package unnamed;

/** Must have no value parameters. */
public enum NoParametersCheck implements OperatorCheck {
    INSTANCE
}
