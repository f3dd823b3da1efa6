/*
 * Static pass-throughs to android.view.Gravity that place a w-by-h rectangle in a container, or
 * keep a rectangle within a display, following the layout direction.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

public abstract class GravityUtils {
    public static void applyDisplayGravity(int gravity, Rect display, Rect inoutObj, int layoutDirection) {
        Gravity.applyDisplay(gravity, display, inoutObj, layoutDirection);
    }

    /**
     * xAdj and yAdj shift the placed rectangle; the result is written into outRect, not returned.
     */
    public static void applyGravity(int gravity, int w, int h, Rect container, int xAdj, int yAdj, Rect outRect, int layoutDirection) {
        Gravity.apply(gravity, w, h, container, xAdj, yAdj, outRect, layoutDirection);
    }

    public static void applyGravityInRect(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
    }
}
