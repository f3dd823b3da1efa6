/*
 * Shared empty type message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a type; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoType {
    public static final ProtoType DEFAULT_INSTANCE = new ProtoType();
}
