/*
 * Holds the one empty instance that the extension descriptors use as default and prototype.
 */
package unnamed;

/**
 * Metadata message of a JVM method signature; DEFAULT_INSTANCE is its empty default.
 */
public final class JvmMethodSignatureProto {
    public static final JvmMethodSignatureProto DEFAULT_INSTANCE = new JvmMethodSignatureProto();
}
