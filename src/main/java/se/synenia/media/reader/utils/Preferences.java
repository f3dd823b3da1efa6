/*
 * Reads and writes the app's settings as typed static getters and setters over one private
 * preferences file, plus one separate file read as a string map. Each call fetches the
 * SharedPreferences anew from the application instance, so that instance must exist first; every
 * setter saves with apply, which updates memory at once and the disk later. Each getter has its
 * own default for a key never written.
 */
package se.synenia.media.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.LocalDate;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;

/**
 * The app's stored settings, kept in its shared preferences.
 */
public final class Preferences {

    /**
     * The file name and the keys below are what stored values are found by; changing any of them
     * loses what users have saved.
     */
    private static final String NAME = "reader_preferences";
    private static final String TOPBAR_COLOR = "topbar_color";
    private static final String DECLINED_NOTIFICATION_RATIONALE = "declined_notification_rationale";
    private static final String NOTIFICATIONS_ACTIVATED = "notifications_activated";
    private static final String DOWNLOADED_TITLES = "downloaded_titles";
    private static final String USER_INFO_VERSION_CODE = "user_info_version_code";
    private static final String USER_CHECK_DATE = "user_check_date";
    private static final String APP_STARTED_BEFORE = "app_started_before";

    private Preferences() {
    }

    private static SharedPreferences preferences() {
        return SyneniaReaderApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The top bar colour of the last app configuration, or the app's default before any. */
    public static int getTopbarColor() {
        // The fallback is resolved from resources on every call, even when a colour is stored.
        int fallback = SyneniaReaderApplication.getInstance().getColor(R.color.topbar_default);
        return preferences().getInt(TOPBAR_COLOR, fallback);
    }

    public static void setTopbarColor(int color) {
        preferences().edit().putInt(TOPBAR_COLOR, color).apply();
    }

    /** The data sent with every analytics event: the string entries stored under GLOBAL_EVENT_DATA. */
    public static java.util.Map<String, String> getGlobalEventData() {
        java.util.Map<String, String> data = new java.util.HashMap<>();
        // Every entry of the separate file is read; values that are not strings are skipped, not
        // converted.
        for (java.util.Map.Entry<String, ?> entry : SyneniaReaderApplication.getInstance()
                .getSharedPreferences(GLOBAL_EVENT_DATA, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                data.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return data;
    }

    /**
     * Public, and also the name of that separate preferences file, which this class only reads.
     */
    public static final String GLOBAL_EVENT_DATA = "global_event_data";

    /** Whether the user said No to the explanation of the notification permission. */
    public static boolean hasUserDeclinedNotificationRationale() {
        return preferences().getBoolean(DECLINED_NOTIFICATION_RATIONALE, false);
    }

    public static void setUserDeclinedNotificationPermissionRationale() {
        preferences().edit().putBoolean(DECLINED_NOTIFICATION_RATIONALE, true).apply();
    }

    /** Whether this device is registered for push messages in the backend. */
    public static boolean notificationsActivated() {
        return preferences().getBoolean(NOTIFICATIONS_ACTIVATED, false);
    }

    public static void setNotificationsActivated(boolean activated) {
        preferences().edit().putBoolean(NOTIFICATIONS_ACTIVATED, activated).apply();
    }

    /** The number of titles downloaded since the last reset; -1 after a reset. */
    public static int getDownloadedTitles() {
        // -1 is what a key never written gives, distinct from a stored 0.
        return preferences().getInt(DOWNLOADED_TITLES, -1);
    }

    public static void setDownloadedTitles(int count) {
        preferences().edit().putInt(DOWNLOADED_TITLES, count).apply();
    }

    /** The app version code when the user info was last fetched; 0 before any. */
    public static int getCachedUserInfoVersionCode() {
        return preferences().getInt(USER_INFO_VERSION_CODE, 0);
    }

    public static void setCachedUserInfoVersionCode(int versionCode) {
        preferences().edit().putInt(USER_INFO_VERSION_CODE, versionCode).apply();
    }

    /** The day the user info was last fetched; the epoch's day before any. */
    public static LocalDate getUserCheckDate() {
        // The default and setUserCheckDate both use the ISO yyyy-MM-dd form that
        // LocalDate.toString writes and parse reads, so with no stored date this yields
        // 1970-01-01.
        return LocalDate.parse(preferences().getString(USER_CHECK_DATE, "1970-01-01"));
    }

    public static void setUserCheckDate(LocalDate date) {
        preferences().edit().putString(USER_CHECK_DATE, date.toString()).apply();
    }

    /** Whether the app got its configuration on an earlier start. */
    public static boolean hasAppStartedBefore() {
        return preferences().getBoolean(APP_STARTED_BEFORE, false);
    }

    public static void setAppStartedBefore() {
        preferences().edit().putBoolean(APP_STARTED_BEFORE, true).apply();
    }

    private static final String USER_TITLE_IDS = "user_title_ids";
    private static final String INSTRUCTIONS_SHOWN = "instructions_shown";

    /** The titles the user picked in the title picker; none before a pick. */
    public static java.util.Set<Integer> getUserTitleIds() {
        java.util.Set<Integer> ids = new java.util.TreeSet<>();
        for (String id : preferences().getStringSet(USER_TITLE_IDS, java.util.Collections.emptySet())) {
            // Each entry is a decimal string written by setUserTitleIds; the TreeSet returns the
            // ids in ascending order and drops duplicates.
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public static void setUserTitleIds(java.util.Collection<Integer> titleIds) {
        // A new set is built and stored rather than editing the one getStringSet returns, which
        // must not be modified.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Integer id : titleIds) {
            ids.add(String.valueOf(id));
        }
        // The whole set is replaced; an empty collection stores an empty set.
        preferences().edit().putStringSet(USER_TITLE_IDS, ids).apply();
    }

    /** Whether the onboarding pages were shown once. */
    public static boolean instructionsShown() {
        return preferences().getBoolean(INSTRUCTIONS_SHOWN, false);
    }

    public static void setInstructionsShown() {
        preferences().edit().putBoolean(INSTRUCTIONS_SHOWN, true).apply();
    }

    private static final String ARCHIVE_FILTER_SELECTED = "archive_filter_selected";

    /** Which of the archive's issues are listed by their status on the device. */
    public enum StatusFilter {
        /**
         * The only constant, so any filter stored by setArchiveFilterSelected is ALL.
         */
        ALL
    }

    public static void setArchiveFilterSelected(StatusFilter filter) {
        // Stored by constant name, so renaming a constant changes what is stored.
        preferences().edit().putString(ARCHIVE_FILTER_SELECTED, filter.name()).apply();
    }
}
