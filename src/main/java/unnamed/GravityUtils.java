package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

/**
 * Static pass-throughs to android.view.Gravity, with arguments kept in the same order.
 */
public abstract class GravityUtils {
    public static void applyDisplayGravity(int i, Rect rect, Rect rect2, int i2) {
        Gravity.applyDisplay(i, rect, rect2, i2);
    }

    public static void applyGravity(int i, int i2, int i3, Rect rect, int i4, int i5, Rect rect2, int i6) {
        Gravity.apply(i, i2, i3, rect, i4, i5, rect2, i6);
    }

    public static void applyGravityInRect(int i, int i2, int i3, Rect rect, Rect rect2, int i4) {
        Gravity.apply(i, i2, i3, rect, rect2, i4);
    }
}
