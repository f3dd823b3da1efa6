/*
 * Stores the open count and the offered flag in a private preferences file named "ratings".
 */
package se.synenia.media.reader.ratingsmanger;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the ratings data in the app's preferences. */
public class RatingsStorageImpl implements RatingsStorage {

    private final SharedPreferences preferences;

    public RatingsStorageImpl(Context context) {
        // Using the application context keeps these preferences from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("ratings", Context.MODE_PRIVATE);
    }

    @Override
    public int incrementAppOpenCount() {
        // The count starts from 0 when nothing is saved, so the first call returns 1. apply writes
        // in the background, while the new value is returned at once.
        int count = preferences.getInt("app_opens", 0) + 1;
        preferences.edit().putInt("app_opens", count).apply();
        return count;
    }

    @Override
    public boolean wasRatingOffered() {
        return preferences.getBoolean("rating_offered", false);
    }

    @Override
    public void setRatingOffered() {
        preferences.edit().putBoolean("rating_offered", true).apply();
    }
}
