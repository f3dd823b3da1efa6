/*
 * A ViewPager with only the constructor used when inflating from XML, so layouts can name it.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the slideshow's zoomable images.
 */
public class ImageZoomViewPager extends ViewPager {

    public ImageZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
