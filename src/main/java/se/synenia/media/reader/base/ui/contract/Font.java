/*
 * Loads a typeface per weight on the first request and keeps it in the constant's map, so later
 * calls share one object.
 */
package se.synenia.media.reader.base.ui.contract;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's fonts, loaded from assets/fonts/{name}_{weight}.ttf and kept once loaded.
 */
public enum Font {
    LATO("lato");

    private final String name;
    private final Map<FontWeight, Typeface> loaded = new EnumMap<>(FontWeight.class);

    Font(String name) {
        this.name = name;
    }

    /**
     * Synchronized on the enum constant, so two threads asking at once load the file only once.
     * For example, LATO in BOLD opens fonts/lato_bold.ttf.
     */
    public synchronized Typeface getTypeface(Context context, FontWeight weight) {
        Typeface typeface = loaded.get(weight);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + "_" + weight.suffix + ".ttf");
            loaded.put(weight, typeface);
        }
        return typeface;
    }
}
