/*
 * Shared empty property message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a property; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoProperty {
    public static final ProtoProperty DEFAULT_INSTANCE = new ProtoProperty();
}
