/*
 * Names the issue table's columns for SQL; each Column prints as its constant in lower case, so
 * PUBLICATION_DATE gives publication_date.
 */
package se.synenia.media.reader.database;

import java.util.Locale;

/** The local database's table of issues. */
public final class IssuesTable {

    private IssuesTable() {
    }

    /** A column, named by toString as in SQL. */
    public enum Column {
        ISSUE_ID, TITLE_ID, NAME, SLUG, PUBLICATION_DATE, LAST_MODIFIED, TEXT_DOWNLOADED, MEDIA_DOWNLOADED;

        @Override
        public String toString() {
            // Locale.ROOT keeps the spelling fixed whatever the device language.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
