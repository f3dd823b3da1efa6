/*
 * Works out which issue lists the start page needs from its layout, as the input for fetching each
 * part's issues.
 */
package se.synenia.domain.util

import se.synenia.domain.model.StartPageData
import se.synenia.domain.model.startpage.StartPageComponentData
import se.synenia.domain.model.startpage.StartPagePartArticles
import se.synenia.domain.model.startpage.StartPagePartEmpty
import se.synenia.domain.model.startpage.StartPagePartText

/**
 * Keeps the parts in order. A part naming no titles takes the favourites and is dropped only if
 * those are empty too; for example, titles [] with favourites [3, 5] and limit 4 give titles [3,
 * 5] and limit 4.
 */
object StartPageLayoutUtil {
    /**
     * The issue lists of the layout's parts that show issues: each part's titles (the user's
     * favourite titles for a part that names none) and its limit.
     */
    @JvmStatic
    fun getStartPageTitlesAndLimit(layout: StartPageData, favoriteTitleIds: List<Int>): List<StartPageComponentData> =
        layout.parts
            .filter { it !is StartPagePartText && it !is StartPagePartEmpty && it !is StartPagePartArticles }
            .map { StartPageComponentData(it.params.titleIds.ifEmpty { favoriteTitleIds }, it.params.limit, emptyList()) }
            .filter { it.titles.isNotEmpty() }
}
