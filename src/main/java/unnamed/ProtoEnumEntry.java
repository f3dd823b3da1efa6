/*
 * Shared empty enum entry message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of an enum entry; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoEnumEntry {
    public static final ProtoEnumEntry DEFAULT_INSTANCE = new ProtoEnumEntry();
}
