/*
 * Keeps one object per key class in a static map for the life of the process, so an activity
 * recreated later gets the same instance back.
 */
package se.synenia.media.reader.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Data that outlives an activity's recreation: one instance per key, created on first use.
 */
public final class ActivityLifecycleIndependentDataCache {

    private static final Map<Class<?>, Object> DATA = new HashMap<>();

    private ActivityLifecycleIndependentDataCache() {
    }

    /** The instance kept under the key, created with the type's no-argument constructor if none. */
    public static synchronized <T> T ensure(Object owner, Class<?> key, Class<T> type) {
        // The whole lookup-or-create runs under the class lock, so two callers never create two
        // instances for one key.
        Object data = DATA.get(key);
        if (data == null) {
            try {
                data = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A type without an accessible no-argument constructor fails here with
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
            DATA.put(key, data);
        }
        // If another type is already stored under the key, the cast throws ClassCastException.
        return type.cast(data);
    }

    /** Drops the data kept under the owner's class. */
    public static synchronized void removeMember(Object owner) {
        // Only data stored with the owner's own class as key is dropped.
        DATA.remove(owner.getClass());
    }
}
