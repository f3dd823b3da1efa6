/*
 * Holds one mutable, serializable boolean; its string form is just "true" or "false".
 */
package unnamed;

import java.io.Serializable;

public final class BooleanFlag implements Serializable {
    public boolean enabled;

    @Override // java.lang.Object
    public final String toString() {
        return String.valueOf(this.enabled);
    }
}
