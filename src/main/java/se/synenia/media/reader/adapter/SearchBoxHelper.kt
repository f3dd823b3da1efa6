/*
 * Decides whether a pager item shows the page holding the search hits. A null item, null hits, or
 * an item that is neither a page nor a spread always gives false.
 */
package se.synenia.media.reader.adapter

import se.synenia.media.reader.replica.ReplicaSearchBoxes

/**
 * Whether the item shows the page the search hits are on: a page item that page, a spread item
 * a range of pages holding it.
 */
fun shouldShowSearchBoxesForPage(item: ReplicaAdapter.Item?, searchBoxes: ReplicaSearchBoxes?): Boolean {
    if (item == null || searchBoxes == null) {
        return false
    }
    val pageNumber = searchBoxes.pageNumber
    return when {
        item.isPage -> item.page.pageNumber == pageNumber
        // Both bounds are inclusive: a spread of pages 4 to 5 matches hits on 4 or 5, but not hits
        // on 6.
        item.isSpread -> pageNumber >= item.spread.firstPageNumber && pageNumber <= item.spread.lastPageNumber
        else -> false
    }
}
