/*
 * Shared empty annotation value message, created once when the class first initializes.
 */
package unnamed;

/**
 * Metadata message of an annotation argument's value; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoAnnotationValue {
    public static final ProtoAnnotationValue DEFAULT_INSTANCE = new ProtoAnnotationValue();
}
