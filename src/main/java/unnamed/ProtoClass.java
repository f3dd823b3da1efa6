/*
 * Shared empty class message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a class; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoClass {
    public static final ProtoClass DEFAULT_INSTANCE = new ProtoClass();
}
