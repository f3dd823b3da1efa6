package se.synenia.media.reader.utils;

import android.graphics.Color;

/**
 * Colour arithmetic for the bars that are tinted from the app configuration.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with each RGB channel reduced by the given fraction; alpha is kept. */
    public static int darken(int color, double amount) {
        double factor = 1.0 - amount;
        return Color.argb(Color.alpha(color),
                (int) Math.round(Color.red(color) * factor),
                (int) Math.round(Color.green(color) * factor),
                (int) Math.round(Color.blue(color) * factor));
    }
}
