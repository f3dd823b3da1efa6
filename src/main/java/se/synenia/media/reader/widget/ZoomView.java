/*
 * Adds pinch zooming to a scroll view. A ScaleGestureDetector, fed from dispatchTouchEvent, turns
 * two-finger gestures into a new scale, clamps it to the limits in the state field and rescales
 * the scroll position to match. setZoomScale and setCurrentState set the scale directly through
 * the same clamp. Listeners hear onZoomStart, onZoom and onZoomEnd in that order, both for
 * gestures and for setZoomScale, while setCurrentState notifies no one.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import se.synenia.media.reader.utils.ViewUtils;

/**
 * A scroll view whose child also zooms: pinched with two fingers, or set with setZoomScale,
 * between the state's minimum and maximum scale.
 */
public class ZoomView extends PrenlyScrollView {

    /** The scale limits, and the scale and scroll position when the state was taken. */
    public static class State {
        /**
         * Until setCurrentState replaces them, these limits let the view zoom from 1x to 4x.
         */
        public double minScale = 1.0;
        public double maxScale = 4.0;
        public double scale = 1.0;
        public double scrollX = 0.0;
        public double scrollY = 0.0;
    }

    public interface OnZoomListener {
        /**
         * Receives the scale as it was before the change.
         */
        void onZoomStart(double scale);

        void onZoom(double scale);

        void onZoomEnd(double scale);
    }

    /**
     * Only minScale and maxScale of this object are read; the live scale and scroll position are
     * kept outside it.
     */
    private final State state = new State();
    private final ScaleGestureDetector scaleDetector;
    private OnZoomListener zoomListener = null;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onZoomStart(scale);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ViewUtils.Point pos = getScrollPos();
                // Example: at scale 2 a detector factor of 1.5 gives 3, and the scroll (100, 50)
                // becomes (150, 75); at scale 4 with max 4 the ratio is 1, so the scroll stays
                // put.
                double newScale = clamp(scale * detector.getScaleFactor());
                double factor = newScale / scale;
                scale = newScale;
                setScrollPos(pos.x * factor, pos.y * factor);
                if (zoomListener != null) {
                    zoomListener.onZoom(scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onZoomEnd(scale);
                }
            }
        });
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    public double getZoomScale() {
        return scale;
    }

    /** Zooms to the scale (within the limits) and moves the child to the scroll position. */
    public void setZoomScale(double newScale, ViewUtils.Point scroll) {
        if (zoomListener != null) {
            zoomListener.onZoomStart(scale);
        }
        scale = clamp(newScale);
        setScrollPos(scroll.x, scroll.y);
        if (zoomListener != null) {
            zoomListener.onZoom(scale);
            zoomListener.onZoomEnd(scale);
        }
    }

    public State getCurrentState() {
        // Returns a new object, so changes made to it never reach this view's limits.
        State current = new State();
        current.minScale = state.minScale;
        current.maxScale = state.maxScale;
        current.scale = scale;
        ViewUtils.Point pos = getScrollPos();
        current.scrollX = pos.x;
        current.scrollY = pos.y;
        return current;
    }

    public void setCurrentState(State newState) {
        state.minScale = newState.minScale;
        state.maxScale = newState.maxScale;
        // The limits are copied first so that the new scale is clamped to them, not to the old
        // ones.
        scale = clamp(newState.scale);
        setScrollPos(newState.scrollX, newState.scrollY);
    }

    private double clamp(double value) {
        // With min 1 and max 4, 5 becomes 4 and 0.5 becomes 1; if minScale exceeds maxScale, the
        // outer max wins and minScale is returned.
        return Math.max(state.minScale, Math.min(state.maxScale, value));
    }

    @Override
    protected boolean isMultiTouch() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once a second finger lands, the parent is stopped from taking over the touch stream so
        // the pinch reaches the detector; the detector sees every event before the scroll view
        // handles it.
        if (ev.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
