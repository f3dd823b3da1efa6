package unnamed;

/**
 * A declaration whose types can be substituted.
 */
public interface SubstitutableDescriptor {
}
