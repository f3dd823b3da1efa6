/*
 * Outcomes of testing whether one callable can override another.
 */
package unnamed;

/**
 * Whether one callable may override another.
 */
public enum OverrideResult {
    OVERRIDABLE,
    INCOMPATIBLE,
    CONFLICT
}
