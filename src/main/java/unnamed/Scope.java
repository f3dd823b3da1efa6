package unnamed;

/**
 * The variables visible to a script function call.
 */
public final class Scope {
}
