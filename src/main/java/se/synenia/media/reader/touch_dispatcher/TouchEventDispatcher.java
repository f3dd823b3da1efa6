/*
 * Feeds the touches given to onTouchEvent into a GestureDetector. For each confirmed single tap or
 * double tap, it walks the activity's view tree from the decor view to find the receiver under the
 * raw screen point. That receiver is told through the listener registered for it, with coordinates
 * relative to its top-left corner.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds taps and double taps in the touches its layout shows it, and hands each to the view that
 * receives it: of the views under the finger, the innermost one whose filter action is
 * STEAL_FROM_PARENTS. Only a view with a click listener here is told.
 */
public class TouchEventDispatcher {

    private final Activity activity;
    private final DefaultReceiverFilter filter;
    private final Map<View, DoubleClickListener> clickListeners = new HashMap<>();
    private final GestureDetector detector;

    public TouchEventDispatcher(Activity activity, DefaultReceiverFilter filter) {
        this.activity = activity;
        this.filter = filter;
        // GestureDetector calls onSingleTapConfirmed only after the double-tap timeout passes
        // without a second tap, so each tap is reported once as either kind.
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchClick(e, false);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dispatchClick(e, true);
                return true;
            }
        });
    }

    public void addClickListener(View view, DoubleClickListener listener) {
        clickListeners.put(view, listener);
    }

    public void removeClickListener(View view) {
        clickListeners.remove(view);
    }

    /**
     * The detector must see every event of a gesture, including the down, or it finds no taps.
     */
    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    private void dispatchClick(MotionEvent e, boolean doubleClick) {
        // Raw coordinates are screen-based, which matches getLocationOnScreen in isUnder.
        View receiver = findReceiver(activity.getWindow().getDecorView(), e.getRawX(), e.getRawY());
        // A receiver without a listener here swallows the tap, since the search does not go on to
        // its parents.
        DoubleClickListener listener = receiver == null ? null : clickListeners.get(receiver);
        if (listener == null) {
            return;
        }
        int[] location = new int[2];
        receiver.getLocationOnScreen(location);
        float x = e.getRawX() - location[0];
        // A receiver at screen (100, 200) tapped at raw (130, 260) gets x 30 and y 60.
        float y = e.getRawY() - location[1];
        if (doubleClick) {
            listener.onDoubleClick(receiver, x, y);
        } else {
            listener.onSingleClick(receiver, x, y);
        }
    }

    /** The receiver among the view and the topmost of its descendants under the point. */
    private View findReceiver(View view, float rawX, float rawY) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from the last, which is drawn on top, so the topmost child under
            // the point is searched first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (isUnder(child, rawX, rawY)) {
                    View receiver = findReceiver(child, rawX, rawY);
                    if (receiver != null) {
                        return receiver;
                    }
                    // Only that topmost child is searched; if nothing in it steals, siblings
                    // beneath are not tried and this view itself is checked.
                    break;
                }
            }
        }
        return filter.actionFor(view) == StandardAction.STEAL_FROM_PARENTS ? view : null;
    }

    private static boolean isUnder(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Only visible views count, and the right and bottom edges are outside the view.
        return view.getVisibility() == View.VISIBLE && rawX >= location[0] && rawY >= location[1]
                && rawX < location[0] + view.getWidth() && rawY < location[1] + view.getHeight();
    }
}
