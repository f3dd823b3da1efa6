/*
 * Computes each view's start delay in a slide transition from the view's distance to the edge
 * opposite the gravity side, plus its cross-axis offset from the epicenter. The visibility
 * captured in the start values picks the sign, so appearing views get positive delays and
 * disappearing views negative ones. The distance is scaled by the scene root's width or height and
 * by a third of the transition duration.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public final class SlidePropagation extends VisibilityPropagation {
    public int gravity = Gravity.BOTTOM;

    @Override
    public final long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        // With no captured values at all there is nothing to propagate, so the delay is 0.
        if (startValues == null && endValues == null) {
            return 0;
        }
        Rect epicenter = transition.getEpicenter();

        int direction;
        TransitionValues epicenterValues;
        // A view with end values is appearing if its start visibility is not VISIBLE (0), or was
        // never captured and so counts as GONE; it gets direction +1 and is measured at its end
        // position. Otherwise the view is disappearing, with direction -1, and is measured at its
        // start position.
        if (endValues != null) {
            int visibility = View.GONE;
            if (startValues != null) {
                Integer num = (Integer) startValues.values.get("android:visibilityPropagation:visibility");

                if (num != null) {
                    visibility = num.intValue();
                }
            }

            direction = visibility;
            if (direction != 0) {
                epicenterValues = endValues;
                direction = 1;
            } else {
                epicenterValues = startValues;
                direction = -1;
            }
        } else {
            direction = -1;
            epicenterValues = startValues;
        }
        int viewCenterX = getViewX(epicenterValues);
        int viewCenterY = getViewY(epicenterValues);
        int[] loc = new int[2];
        // Root bounds in screen coordinates, shifted by the root's translation, so they share a
        // space with the captured view centres.
        sceneRoot.getLocationOnScreen(loc);
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();
        int epicenterCenterX;
        int epicenterCenterY;
        if (epicenter != null) {
            epicenterCenterX = epicenter.centerX();
            epicenterCenterY = epicenter.centerY();
        } else {
            // Without an epicenter, the root's centre is used.
            epicenterCenterX = (left + right) / 2;
            epicenterCenterY = (top + bottom) / 2;
        }

        // START and END are resolved to LEFT or RIGHT by the layout direction (1 = right-to-left)
        final int position;
        float distance = 0;
        switch (this.gravity) {
            case Gravity.START: {
                position = ViewCompat.getLayoutDirection(sceneRoot) == ViewCompat.LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
                break;
            }
            case Gravity.END: {
                position = ViewCompat.getLayoutDirection(sceneRoot) == ViewCompat.LAYOUT_DIRECTION_RTL ? Gravity.LEFT : Gravity.RIGHT;
                break;
            }
            default:
                position = this.gravity;
                break;
        }
        switch (position) {
            // Distance is the cross-axis gap to the epicenter plus the gap from the opposite edge;
            // any gravity other than these four leaves the distance, and so the delay, at 0.
            case Gravity.LEFT:
                distance = Math.abs(epicenterCenterY - viewCenterY) + (right - viewCenterX);
                break;
            case Gravity.RIGHT:
                distance = Math.abs(epicenterCenterY - viewCenterY) + (viewCenterX - left);
                break;
            case Gravity.TOP:
                distance = Math.abs(epicenterCenterX - viewCenterX) + (bottom - viewCenterY);
                break;
            case Gravity.BOTTOM:
                distance = Math.abs(epicenterCenterX - viewCenterX) + (viewCenterY - top);
                break;
        }
        // Horizontal gravities normalise by width and all others by height. Example: BOTTOM, top
        // 0, view centre (250, 400), epicenter x 200, root height 900, appearing, duration unset:
        // distance 50 + 400 = 450, fraction 0.5, delay round(300 * 1 / 3 * 0.5) = 50 ms.
        float fraction = distance / (this.gravity == Gravity.LEFT || this.gravity == Gravity.RIGHT || this.gravity == Gravity.START || this.gravity == Gravity.END ? sceneRoot.getWidth() : sceneRoot.getHeight());
        long duration = transition.getDuration();
        // A negative duration means unset and is replaced by 300 ms.
        if (duration < 0) {
            duration = 300;
        }
        return Math.round(((duration) * direction / 3.0f) * fraction);
    }
}
