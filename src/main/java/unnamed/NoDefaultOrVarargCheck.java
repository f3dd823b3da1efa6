/*
 * Single-constant enum that several OperatorChecks rules share as a check.
 */
package unnamed;

/** No value parameter may have a default value or be a vararg. */
public enum NoDefaultOrVarargCheck implements OperatorCheck {
    INSTANCE
}
