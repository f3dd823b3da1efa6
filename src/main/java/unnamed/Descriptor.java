package unnamed;

/**
 * A classifier (class or type parameter) as the descriptors describe it.
 */
public interface Descriptor {
}
