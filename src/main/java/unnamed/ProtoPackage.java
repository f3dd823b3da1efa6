/*
 * Shared empty package message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a package; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoPackage {
    public static final ProtoPackage DEFAULT_INSTANCE = new ProtoPackage();
}
