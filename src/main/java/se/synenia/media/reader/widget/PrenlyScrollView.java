/*
 * Turns touch events into a translation and scale of the child views. dispatchTouchEvent hands
 * every event to handlePan, which waits for the touch slop and then moves the scroll position by
 * each move's delta through panBy; setScrollPos clamps it to getScrollBounds, and applyTransform
 * writes it onto the children. onLayout centres the children and reapplies the stored position, so
 * it survives relayout. Subclasses may change scale and override isMultiTouch and applyTransform.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.utils.ScrollTracker;
import se.synenia.media.reader.utils.ViewUtils;

/**
 * Pans its one child in two dimensions. The child rests centred in the padded area; the scroll
 * position is how far it is moved from there (a positive x moves it right), held within the
 * scroll bounds. Dragging past a bound is reported as overscroll, and a fast drag as a speed over
 * the limit.
 */
public class PrenlyScrollView extends FrameLayout {

    /** Gives the child's size at scale 1 for the scroll view's measure specs. */
    public interface MeasureAdapter {
        /**
         * The child is then measured exactly at outSize; negative sizes become 0.
         */
        void measure(PrenlyScrollView scrollView, View child, int widthMeasureSpec, int heightMeasureSpec,
                     Point outSize);
    }

    public interface OnScrollListener {
        void onScrollStart(ScrollTracker.ScrollPosInfo position);

        void onScroll(ScrollTracker.ScrollPosInfo position);

        void onScrollEnd(ScrollTracker.ScrollPosInfo position);

        void onScrollSpeedLimitExceededX(double speed);

        void onScrollSpeedLimitExceededY(double speed);
    }

    /**
     * The overscroll calls repeat with the running total while a drag is past a bound; the
     * matching End call comes once, when the gesture ends.
     */
    public interface OnOverscrollListener {
        void onOverscrollX(OverscrollInfo overscroll);

        void onOverscrollXEnd();

        void onOverscrollY(OverscrollInfo overscroll);

        void onOverscrollYEnd();
    }

    /** How far a drag has gone past a bound since it first crossed it, in pixels. */
    public static class OverscrollInfo {
        private final double rawOverscroll;

        OverscrollInfo(double rawOverscroll) {
            this.rawOverscroll = rawOverscroll;
        }

        public double getRawOverscroll() {
            return rawOverscroll;
        }
    }

    /**
     * Iterated over copies, so a listener may add or remove listeners during its callback.
     */
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ScrollTracker tracker = new ScrollTracker();
    private final int touchSlop;
    /**
     * A third of the platform's maximum fling velocity, in pixels per second, the same unit the
     * tracker reports.
     */
    private final float speedLimit;
    private MeasureAdapter measureAdapter = null;
    private OnOverscrollListener overscrollListener = null;
    private boolean overscrollEnabled = true;
    /**
     * Scale applied to the children around their centres; the scroll bounds grow with it.
     */
    protected double scale = 1.0;
    private double scrollX = 0.0;
    private double scrollY = 0.0;
    /**
     * Set once a gesture moves past the touch slop; cleared on up or cancel.
     */
    private boolean dragging = false;
    /**
     * down* is where the gesture began, for the slop check; last* is the previous event, for move
     * deltas.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Summed excess of all moves past the bounds in this gesture, signed: positive past the right
     * or bottom bound.
     */
    private double overscrollX = 0.0, overscrollY = 0.0;

    public PrenlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        speedLimit = configuration.getScaledMaximumFlingVelocity() / 3f;
    }

    public void setMeasureAdapter(MeasureAdapter measureAdapter) {
        this.measureAdapter = measureAdapter;
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void setOnOverscrollListener(OnOverscrollListener listener) {
        overscrollListener = listener;
    }

    /**
     * Turning it off only suppresses the stretch; the overscroll callbacks still fire.
     */
    public void setOverscrollEnabled(boolean enabled) {
        overscrollEnabled = enabled;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Public, so that a MeasureAdapter can measure the child. */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the size its parent offers, then measures every child against exactly
        // that size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (measureAdapter == null) {
                measureChild(child, widthSpec, heightSpec);
            } else {
                Point size = new Point();
                measureAdapter.measure(this, child, widthSpec, heightSpec, size);
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, size.x), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, size.y), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centre of the padded area in this view's coordinates; e.g. 1000 wide with 20 padding on
        // each side gives 20 + 960 / 2 = 500.
        int centerX = getPaddingLeft() + (right - left - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (bottom - top - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A child larger than the view extends past both edges equally: 1200 wide around 500
            // spans -100 to 1100.
            child.layout(centerX - w / 2, centerY - h / 2, centerX - w / 2 + w, centerY - h / 2 + h);
        }
        // The bounds may have changed with the size, so the old position is clamped and reapplied.
        setScrollPos(scrollX, scrollY);
    }

    /** The range the scroll position may take: half of what the scaled child exceeds the view by. */
    public RectF getScrollBounds() {
        // Only the first child sets the bounds, though every child is moved.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return new RectF();
        }
        // E.g. a child 800 wide at scale 2 in a 1000-wide padded area gives maxX = (1600 - 1000) /
        // 2 = 300; a child smaller than the area gives 0 and cannot move.
        float maxX = (float) Math.max(0.0, (child.getMeasuredWidth() * scale
                - (getWidth() - getPaddingLeft() - getPaddingRight())) / 2.0);
        float maxY = (float) Math.max(0.0, (child.getMeasuredHeight() * scale
                - (getHeight() - getPaddingTop() - getPaddingBottom())) / 2.0);
        return new RectF(-maxX, -maxY, maxX, maxY);
    }

    public ViewUtils.Point getScrollPos() {
        return new ViewUtils.Point(scrollX, scrollY);
    }

    /** Moves the child, held within the scroll bounds. */
    public void setScrollPos(double x, double y) {
        RectF bounds = getScrollBounds();
        scrollX = Math.max(bounds.left, Math.min(bounds.right, x));
        scrollY = Math.max(bounds.top, Math.min(bounds.bottom, y));
        applyTransform(scrollX, scrollY);
    }

    protected void applyTransform(double x, double y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pivot at the child's centre so scaling keeps that point fixed, matching the centred
            // layout the bounds assume.
            child.setPivotX(child.getMeasuredWidth() / 2f);
            child.setPivotY(child.getMeasuredHeight() / 2f);
            child.setScaleX((float) scale);
            child.setScaleY((float) scale);
            child.setTranslationX((float) x);
            child.setTranslationY((float) y);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getScrollBounds();
        // A negative direction asks whether the content can still move toward +x, showing more of
        // its left side; the 0.5 px slack ignores rounding at the bound.
        return direction < 0 ? scrollX < bounds.right - 0.5 : scrollX > bounds.left + 0.5;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        RectF bounds = getScrollBounds();
        return direction < 0 ? scrollY < bounds.bottom - 0.5 : scrollY > bounds.top + 0.5;
    }

    /** True while a second finger is down: the gesture is a zoom, not a pan. */
    protected boolean isMultiTouch() {
        return false;
    }

    /** Every event of a gesture reaches the pan, whatever the view's listeners consume. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true keeps this view receiving the whole gesture after ACTION_DOWN, even when
        // no child consumes it.
        handlePan(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void handlePan(MotionEvent ev) {
        // Every event, down and up included, goes into the velocity tracker for the speed at the
        // end.
        tracker.add(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While zooming, only the last position is updated, so that when one finger
                // remains the next delta starts from here rather than from an old point.
                if (isMultiTouch()) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                }
                // Distance from the down point rather than per move, so slow drags still start
                // once they add up to more than the slop.
                if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // The parent may intercept only when the child cannot move further in the
                    // drag's horizontal direction; a start with under one pixel of horizontal
                    // movement truncates to 0 and is checked like a leftward drag.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally((int) (downX - ev.getX())));
                    for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                        l.onScrollStart(new ScrollTracker.ScrollPosInfo(scrollX, scrollY));
                    }
                }
                if (dragging) {
                    // The first pan uses the delta since the previous event, so the slop distance
                    // itself does not move the content.
                    panBy(ev.getX() - lastX, ev.getY() - lastY);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Called for every up or cancel, so the tracker is released even after a tap.
                float[] speed = tracker.finish();
                if (dragging) {
                    dragging = false;
                    // Overscroll ends first; setScrollPos then reapplies the clamped position,
                    // removing the stretch offset that applyTransform last drew.
                    endOverscroll();
                    setScrollPos(scrollX, scrollY);
                    for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                        l.onScrollEnd(new ScrollTracker.ScrollPosInfo(scrollX, scrollY));
                        // Only a lifted finger counts as a fling; a cancelled gesture reports no
                        // speed.
                        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(speed[0]) > speedLimit) {
                            l.onScrollSpeedLimitExceededX(speed[0]);
                        }
                        if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(speed[1]) > speedLimit) {
                            l.onScrollSpeedLimitExceededY(speed[1]);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void panBy(double dx, double dy) {
        RectF bounds = getScrollBounds();
        double x = scrollX + dx;
        double y = scrollY + dy;
        // Excess is measured before clamping: with the right bound at 100, scrollX 90 and dx 30, x
        // is 120, excessX is 20, and scrollX ends at 100.
        double excessX = x - Math.max(bounds.left, Math.min(bounds.right, x));
        double excessY = y - Math.max(bounds.top, Math.min(bounds.bottom, y));
        setScrollPos(x, y);
        if (excessX != 0.0 && overscrollListener != null) {
            // A move back inside the bounds adds nothing, so the total stays until the gesture
            // ends.
            overscrollX += excessX;
            overscrollListener.onOverscrollX(new OverscrollInfo(overscrollX));
        }
        if (excessY != 0.0 && overscrollListener != null) {
            overscrollY += excessY;
            overscrollListener.onOverscrollY(new OverscrollInfo(overscrollY));
        }
        // With overscrollX at 20, the child is drawn at 105 while scrollX stays 100.
        if (overscrollEnabled && (overscrollX != 0.0 || overscrollY != 0.0)) {
            // The child stretches a little past the bound while the finger pulls on.
            applyTransform(scrollX + overscrollX / 4, scrollY + overscrollY / 4);
        }
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScroll(new ScrollTracker.ScrollPosInfo(scrollX, scrollY));
        }
    }

    private void endOverscroll() {
        if (overscrollX != 0.0 && overscrollListener != null) {
            overscrollListener.onOverscrollXEnd();
        }
        if (overscrollY != 0.0 && overscrollListener != null) {
            overscrollListener.onOverscrollYEnd();
        }
        overscrollX = 0.0;
        overscrollY = 0.0;
    }
}
