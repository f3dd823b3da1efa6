/*
 * Shared empty constructor message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a constructor; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoConstructor {
    public static final ProtoConstructor DEFAULT_INSTANCE = new ProtoConstructor();
}
