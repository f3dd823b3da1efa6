/*
 * Holds the outcome of one app configuration load as one of two subclasses, told apart by isError,
 * so callers check it before casting to Success or Error. Both subclasses carry the online and
 * forced flags of the request. Success builds its TabPage list once, in configuration order, when
 * it is constructed.
 */
package se.synenia.media.reader.screens.startpage;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.StartPageTab;
import se.synenia.media.reader.screens.startpage.model.TabPage;

/**
 * An app configuration load: the configuration with its tab pages, or an error; whether it
 * was fetched online (or read from the stored copy) and whether the fetch was forced.
 */
public abstract class StartPageModel {

    public final boolean fetchedOnline;
    public final boolean wasForcedFetch;

    /**
     * Package-private, so only classes in this package can add outcome types.
     */
    StartPageModel(boolean fetchedOnline, boolean wasForcedFetch) {
        this.fetchedOnline = fetchedOnline;
        this.wasForcedFetch = wasForcedFetch;
    }

    public abstract boolean isError();

    public static class Success extends StartPageModel {

        private final AppConfig appConfig;
        private final TabPagesModel tabPagesModel;

        public Success(AppConfig appConfig, boolean fetchedOnline, boolean wasForcedFetch) {
            super(fetchedOnline, wasForcedFetch);
            this.appConfig = appConfig;
            List<TabPage> pages = new ArrayList<>();
            // A configuration without a start page yields an empty tab list rather than a null
            // one.
            if (appConfig.startPage != null) {
                for (StartPageTab tab : appConfig.startPage.getTabs()) {
                    pages.add(TabPage.from(tab));
                }
            }
            this.tabPagesModel = new TabPagesModel(pages);
        }

        @Override
        public boolean isError() {
            return false;
        }

        public AppConfig getAppConfig() {
            return appConfig;
        }

        public TabPagesModel getTabPagesModel() {
            return tabPagesModel;
        }

        /** The tab pages of the configuration, in tab bar order. */
        public static class TabPagesModel {
            private final List<TabPage> tabPages;

            /**
             * Keeps the given list itself; Success passes in a fresh list of its own.
             */
            public TabPagesModel(List<TabPage> tabPages) {
                this.tabPages = tabPages;
            }

            public List<TabPage> getTabPages() {
                return tabPages;
            }
        }
    }

    public static class Error extends StartPageModel {

        /**
         * The cause as passed in; StartPageViewModel passes either the repository's error or the
         * exception thrown during the load.
         */
        public final Throwable error;

        public Error(Throwable error, boolean fetchedOnline, boolean wasForcedFetch) {
            super(fetchedOnline, wasForcedFetch);
            this.error = error;
        }

        @Override
        public boolean isError() {
            return true;
        }
    }
}
