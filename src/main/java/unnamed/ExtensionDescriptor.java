/*
 * Record of one extension field, built by ExtensionFactory and filled once in the constructor;
 * every field is public and final.
 */
package unnamed;

/**
 * Describes an extension field: the message it extends (by its default instance), its number and
 * wire type, whether it repeats, and its value: default, message prototype and class.
 */
public final class ExtensionDescriptor {
    /**
     * The default instance of the extended message, which identifies the message that this field
     * belongs to.
     */
    public final Object containingDefault;
    /**
     * For a repeated field this is the empty list; for a scalar it is the boxed default, such as 0
     * or false.
     */
    public final Object defaultValue;
    /**
     * Null for scalar values.
     */
    public final Object messageDefault;
    public final int number;
    public final WireFieldType type;
    public final boolean repeated;
    /**
     * For a repeated field this is the element class, not a list class.
     */
    public final Class valueClass;

    public ExtensionDescriptor(Object containingDefault, Object defaultValue, Object messageDefault, int number,
            WireFieldType type, boolean repeated, Class valueClass) {
        this.containingDefault = containingDefault;
        this.defaultValue = defaultValue;
        this.messageDefault = messageDefault;
        this.number = number;
        this.type = type;
        this.repeated = repeated;
        this.valueClass = valueClass;
    }
}
