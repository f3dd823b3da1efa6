/*
 * Holds the start page configuration: tabs, each with a type and its own layout of parts.
 */
package se.synenia.domain.model

import se.synenia.domain.model.startpage.StartPagePart

/** The start page of the app configuration: its tabs, in the order the tab bar shows them. */
class StartPage(val tabs: List<StartPageTab>) {
    /** The parts of the first start page tab, the home page's layout. */
    fun getLayout(): StartPageData =
        tabs.firstOrNull { it.type == StartPageTab.TYPE_START_PAGE }?.layout ?: StartPageData(emptyList())
}

/** A tab of the start page: its id, label, type (start page, archive, titles, my content, settings, web) and parts. */
class StartPageTab(val id: String, val name: String, val type: String, val url: String?, val layout: StartPageData) {
    companion object {
        /**
         * getLayout finds the home tab by this type, so the first tab with it wins, and a
         * configuration without one gives an empty layout.
         */
        const val TYPE_START_PAGE = "startPage"
    }
}

/** The parts that a start page shows, top to bottom. */
class StartPageData(val parts: List<StartPagePart>)
