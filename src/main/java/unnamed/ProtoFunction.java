/*
 * Shared empty function message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a function; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoFunction {
    public static final ProtoFunction DEFAULT_INSTANCE = new ProtoFunction();
}
