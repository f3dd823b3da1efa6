/*
 * Describes one configured tab as the adapter and the tab bar use it; from converts a StartPageTab
 * and maps its type string through fromConfig.
 */
package se.synenia.media.reader.screens.startpage.model;

import java.io.Serializable;

import se.synenia.domain.model.StartPageTab;

/**
 * A page of the start page's pager and its tab: id, label, type and, for a web tab, its address.
 */
public class TabPage {

    /** What a tab shows. */
    public enum TabPageType implements Serializable {
        START_PAGE, ARCHIVE, TITLE_PAGE, MY_CONTENT, SETTINGS, CUSTOM;

        /** The type of a configured tab type; unknown types are web (custom) tabs. */
        public static TabPageType fromConfig(String type) {
            // Matching is exact and case-sensitive, so e.g. "Archive" and "web" both become
            // CUSTOM, which the adapter shows as a web page for the tab's url. A null type throws
            // NullPointerException, as any switch on a String does.
            switch (type) {
                case "startPage": return START_PAGE;
                case "archive": return ARCHIVE;
                case "titles": return TITLE_PAGE;
                case "myContent": return MY_CONTENT;
                case "settings": return SETTINGS;
                default: return CUSTOM;
            }
        }
    }

    private final String id;
    private final String label;
    private final TabPageType type;
    /**
     * Read by the adapter only for CUSTOM tabs.
     */
    private final String url;

    public TabPage(String id, String label, TabPageType type, String url) {
        this.id = id;
        this.label = label;
        this.type = type;
        this.url = url;
    }

    public static TabPage from(StartPageTab tab) {
        return new TabPage(tab.getId(), tab.getName(), TabPageType.fromConfig(tab.getType()), tab.getUrl());
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public TabPageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
