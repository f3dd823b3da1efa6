/*
 * Shared empty type parameter message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a type parameter; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoTypeParameter {
    public static final ProtoTypeParameter DEFAULT_INSTANCE = new ProtoTypeParameter();
}
