/*
 * Holds the one empty instance that the extension descriptors use as default and prototype.
 */
package unnamed;

/**
 * Metadata message of a JVM property signature; DEFAULT_INSTANCE is its empty default.
 */
public final class JvmPropertySignatureProto {
    public static final JvmPropertySignatureProto DEFAULT_INSTANCE = new JvmPropertySignatureProto();
}
