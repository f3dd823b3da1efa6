/*
 * Shared empty annotation message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of an annotation; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoAnnotation {
    public static final ProtoAnnotation DEFAULT_INSTANCE = new ProtoAnnotation();
}
