/*
 * Singleton lookup that hands every GeneratedMessage class the same Schema, which calls the
 * message's writeFields. Any other class is rejected with IllegalArgumentException.
 */
package unnamed;

/**
 * Gives the schema for a message class: each GeneratedMessage writes its own fields.
 */
public final class SchemaRegistry {
    public static final SchemaRegistry instance = new SchemaRegistry();

    private static final Schema FIELDS = GeneratedMessage::writeFields;

    public Schema schemaFor(Class type) {
        if (!GeneratedMessage.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is not a GeneratedMessage");
        }
        return FIELDS;
    }
}
