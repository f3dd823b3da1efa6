/*
 * Called by TouchEventDispatcher once it has chosen the receiving view; a double tap does not also
 * produce single clicks.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

/** Taps and double taps on a view; x and y are in the view's own coordinates. */
public interface DoubleClickListener {
    void onSingleClick(View v, float x, float y);

    void onDoubleClick(View v, float x, float y);
}
