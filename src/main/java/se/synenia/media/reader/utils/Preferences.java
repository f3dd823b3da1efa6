package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;

/**
 * The app's stored settings, kept in its shared preferences.
 */
public final class Preferences {

    private static final String NAME = "reader_preferences";
    private static final String TOPBAR_COLOR = "topbar_color";

    private Preferences() {
    }

    private static SharedPreferences preferences() {
        return SyneniaReaderApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The top bar colour of the last app configuration, or the app's default before any. */
    public static int getTopbarColor() {
        int fallback = SyneniaReaderApplication.getInstance().getColor(R.color.topbar_default);
        return preferences().getInt(TOPBAR_COLOR, fallback);
    }

    public static void setTopbarColor(int color) {
        preferences().edit().putInt(TOPBAR_COLOR, color).apply();
    }

    /** The data sent with every analytics event: the string entries stored under GLOBAL_EVENT_DATA. */
    public static java.util.Map<String, String> getGlobalEventData() {
        java.util.Map<String, String> data = new java.util.HashMap<>();
        for (java.util.Map.Entry<String, ?> entry : SyneniaReaderApplication.getInstance()
                .getSharedPreferences(GLOBAL_EVENT_DATA, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                data.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return data;
    }

    public static final String GLOBAL_EVENT_DATA = "global_event_data";
}
