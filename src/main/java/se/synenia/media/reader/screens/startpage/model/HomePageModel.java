/*
 * An immutable holder passed from HomePageViewModel to the home page view; all values are fixed at
 * construction and are only read back through getters.
 */
package se.synenia.media.reader.screens.startpage.model;

import se.synenia.domain.model.StartPageData;

/**
 * What the home page shows: the start page's parts, their checksum, the checksum with the
 * titles, and the title the user prefers (null for none).
 */
public class HomePageModel {

    private final StartPageData startPageData;
    /**
     * The hex string of the layout description's hash, as made in HomePageViewModel; the same
     * string names the stored start page file.
     */
    private final String startPageChecksum;
    private final String startPageWithTitlesChecksum;
    /**
     * Boxed so that null can mean no preferred title; HomePageViewModel always passes null.
     */
    private final Integer userPreferredTitle;

    public HomePageModel(StartPageData startPageData, String startPageChecksum,
                         String startPageWithTitlesChecksum, Integer userPreferredTitle) {
        this.startPageData = startPageData;
        this.startPageChecksum = startPageChecksum;
        this.startPageWithTitlesChecksum = startPageWithTitlesChecksum;
        this.userPreferredTitle = userPreferredTitle;
    }

    public StartPageData getStartPageData() {
        return startPageData;
    }

    public String getStartPageChecksum() {
        return startPageChecksum;
    }

    public String getStartPageWithTitlesChecksum() {
        return startPageWithTitlesChecksum;
    }

    public Integer getUserPreferredTitle() {
        return userPreferredTitle;
    }
}
