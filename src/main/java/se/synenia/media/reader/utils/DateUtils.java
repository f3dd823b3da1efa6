/*
 * Turns an optional Joda LocalDate into display text, so callers can format a missing date without
 * a null check.
 */
package se.synenia.media.reader.utils;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public final class DateUtils {
    private DateUtils() {
    }

    /** The date in the medium style of the default locale, or "" for none. */
    public static String toMediumDateStamp(LocalDate date) {
        return date == null ? "" : DateTimeFormat.mediumDate().print(date);
    }
}
