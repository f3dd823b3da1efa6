/*
 * Wraps one optional Joda LocalDate. The field is final and the date itself is immutable, so a
 * DisplayDate never changes once built.
 */
package se.synenia.media.reader.archivefiltermanager;

import org.joda.time.LocalDate;

/** One filter date or bound of the archive; its date is null when none is set. */
public final class DisplayDate {

    public final LocalDate date;

    public DisplayDate(LocalDate date) {
        this.date = date;
    }
}
