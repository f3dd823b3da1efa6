/*
 * Lets a TouchEventDispatcher watch every touch that reaches this layout without consuming any;
 * the dispatcher is set after construction.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher;

/**
 * The replica reader's root. It shows every touch to its TouchEventDispatcher, which finds taps
 * and double taps, before the views below get it as usual.
 */
public class MagicLayout extends ConstraintLayout {

    /**
     * Null until set; events then pass through untouched.
     */
    private TouchEventDispatcher touchEventDispatcher = null;

    public MagicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventDispatcher(TouchEventDispatcher touchEventDispatcher) {
        this.touchEventDispatcher = touchEventDispatcher;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEventDispatcher != null) {
            // Called before the children see the event, including events a child later consumes;
            // its result is ignored, so it cannot stop delivery.
            touchEventDispatcher.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
