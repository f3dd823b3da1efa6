/*
 * Holds one archive search as an immutable value: the query text, the Titles choice and the from
 * and to DisplayDates. isNonQueryFilterSet reports whether anything other than the text narrows
 * the search. Titles keeps its id list behind a read-only view, and its isAllSelected flag is
 * stored separately rather than derived from the list.
 */
package se.synenia.media.reader.screens.archive.models;

import java.util.Collections;
import java.util.List;

import se.synenia.media.reader.archivefiltermanager.DisplayDate;

/** The archive's search: its text, the titles searched and the date range. */
public final class Filters {

    public final String query;
    public final Titles titles;
    public final DisplayDate fromDate;
    public final DisplayDate toDate;

    public Filters(String query, Titles titles, DisplayDate fromDate, DisplayDate toDate) {
        this.query = query;
        this.titles = titles;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /** A title choice or a date narrows the search; the text does not count here. */
    public boolean isNonQueryFilterSet() {
        // titles, fromDate and toDate must not be null, since an unset date is a DisplayDate whose
        // date is null. For example, all titles and no dates gives false, and setting only
        // fromDate gives true.
        return !titles.isAllSelected || fromDate.date != null || toDate.date != null;
    }

    /** The titles searched, out of those the archive offers. */
    public static final class Titles {

        public final boolean isAllSelected;
        private final List<Integer> enabledTitles;

        public Titles(List<Integer> enabledTitles, boolean isAllSelected) {
            // unmodifiableList is a view, not a copy, so changes the caller makes to the passed
            // list still show through.
            this.enabledTitles = Collections.unmodifiableList(enabledTitles);
            this.isAllSelected = isAllSelected;
        }

        public List<Integer> getEnabledTitles() {
            return enabledTitles;
        }
    }
}
