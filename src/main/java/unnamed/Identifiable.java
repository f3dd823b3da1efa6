package unnamed;

/**
 * A declaration that is not the root of its tree.
 */
public interface Identifiable {
}
