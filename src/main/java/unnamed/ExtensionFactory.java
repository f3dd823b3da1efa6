/*
 * Static factories that fill ExtensionDescriptor consistently: singular extensions take the
 * caller's default, and repeated extensions always get an empty-list default with repeated set to
 * true.
 */
package unnamed;

import java.util.Collections;

/**
 * Makes the descriptors of extension fields.
 */
public final class ExtensionFactory {
    private ExtensionFactory() {
    }

    /**
     * A single value; messageDefault is the default instance of a message-typed value, else null.
     */
    public static ExtensionDescriptor newSingularExtension(Object containingDefault, Object defaultValue,
            Object messageDefault, int number, WireFieldType type, Class valueClass) {
        // repeated is always false here, and the default is stored as given, e.g. 0 with a null
        // messageDefault for an int32.
        return new ExtensionDescriptor(containingDefault, defaultValue, messageDefault, number, type, false, valueClass);
    }

    /**
     * A list of values, empty by default; elementDefault is the default instance of an element.
     */
    public static ExtensionDescriptor newRepeatedExtension(Object containingDefault, Object elementDefault,
            int number, WireFieldType type, Class elementClass) {
        // Collections.emptyList() is one shared immutable list, so nothing can ever be added to
        // this default.
        return new ExtensionDescriptor(containingDefault, Collections.emptyList(), elementDefault, number, type, true,
                elementClass);
    }
}
