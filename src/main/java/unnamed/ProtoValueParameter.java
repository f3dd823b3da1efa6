/*
 * Shared empty value parameter message, created once when the class loads.
 */
package unnamed;

/**
 * Metadata message of a value parameter; DEFAULT_INSTANCE is its empty default.
 */
public final class ProtoValueParameter {
    public static final ProtoValueParameter DEFAULT_INSTANCE = new ProtoValueParameter();
}
