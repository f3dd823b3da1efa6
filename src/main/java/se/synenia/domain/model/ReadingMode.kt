/*
 * Names the two ways an issue can be opened: as printed pages or as articles.
 */
package se.synenia.domain.model

/** How an issue is read: as its printed pages, or as web articles. */
enum class ReadingMode {
    REPLICA,
    HTML
}
