package se.synenia.media.reader.screens.archive.models

import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter

/**
 * The archive results as they stand: the rows to show (hits, then a loading or error row), and
 * whether the search has a first page, is loading, failed or has no more pages.
 */
data class ArchiveItemData(
    val request: SearchRequest,
    val items: List<PublicationPreviewAdapter.Item>,
    val hasDataLoaded: Boolean,
    val isLoading: Boolean,
    val isError: Boolean,
    val isFinished: Boolean)

/** One search: its id tells its pages from another search's; totalEntries is the server's count. */
data class SearchRequest(val id: Long, val filters: Filters, val totalEntries: Int)
