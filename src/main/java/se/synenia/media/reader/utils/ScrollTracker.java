/*
 * Wraps Android's VelocityTracker for one gesture at a time: add feeds it events, and finish reads
 * the speed and releases it.
 */
package se.synenia.media.reader.utils;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Follows one drag gesture: where the content is scrolled to and how fast the finger moves.
 */
public class ScrollTracker {

    /** A scroll position, in pixels the content is moved from its resting place. */
    public static class ScrollPosInfo {
        public final double x;
        public final double y;

        public ScrollPosInfo(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    private VelocityTracker velocityTracker = null;

    public void add(MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained from Android's pool on the first event of a gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /** The speed in pixels per second along x and y when the gesture ends; resets the tracker. */
    public float[] finish() {
        // Both speeds stay 0 when no event was added since the last finish.
        float[] speed = new float[2];
        if (velocityTracker != null) {
            // Units of 1000 make the velocity pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            speed[0] = velocityTracker.getXVelocity();
            speed[1] = velocityTracker.getYVelocity();
            // A recycled tracker must not be used again, so the field is cleared and the next add
            // obtains a new one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return speed;
    }
}
