package unnamed;

/**
 * A type as a descriptor refers to it (a callable's return type, for one).
 */
public interface TypeRef {
}
