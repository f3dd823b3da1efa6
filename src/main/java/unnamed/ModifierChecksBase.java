package unnamed;

/** Base of the tables of checks that a function with a special name must pass. */
public abstract class ModifierChecksBase {
}
