/*
 * Holds only RecycleMethod, a callback that frees a bitmap; the class itself cannot be
 * instantiated.
 */
package se.synenia.media.reader.drawable;

import android.graphics.Bitmap;

/** A drawable of a bitmap. */
public final class CustomBitmapDrawable {

    private CustomBitmapDrawable() {
    }

    /** Frees a bitmap that is no longer drawn. */
    public interface RecycleMethod {
        void recycle(Bitmap bitmap);
    }
}
