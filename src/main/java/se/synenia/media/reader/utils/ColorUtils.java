/*
 * Has helpers to darken a colour and to read a colour from a theme attribute.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Colour arithmetic for the bars that are tinted from the app configuration.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with each RGB channel reduced by the given fraction; alpha is kept. */
    public static int darken(int color, double amount) {
        // An amount of 0.2 on the channels (200, 100, 50) gives factor 0.8 and (160, 80, 40), each
        // rounded to the nearest int.
        double factor = 1.0 - amount;
        return Color.argb(Color.alpha(color),
                (int) Math.round(Color.red(color) * factor),
                (int) Math.round(Color.green(color) * factor),
                (int) Math.round(Color.blue(color) * factor));
    }

    /** The colour that the context's theme gives the attribute, or black when it gives none. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveAttribute with true follows references to the final value, and its result tells
        // whether the theme defines the attribute at all.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : Color.BLACK;
    }
}
