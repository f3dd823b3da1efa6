/*
 * An image view that adds nothing to its AppCompat base; the two-argument constructor lets layouts
 * inflate it.
 */
package se.synenia.media.reader.avg;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view, used for icon buttons such as the slideshow's close button.
 */
public class AvgImageView extends AppCompatImageView {

    public AvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
