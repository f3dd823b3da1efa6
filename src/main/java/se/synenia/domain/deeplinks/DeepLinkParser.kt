/*
 * Turns a deep link's path segments into a Destination. The first segment picks the kind, and the
 * segments after it supply the title, issue, article or spread ids; any missing or non-numeric id
 * gives null.
 */
package se.synenia.domain.deeplinks

import android.net.Uri
import se.synenia.domain.model.Destination
import se.synenia.domain.model.IssueIdentifier

/**
 * Reads a deep link's path: /settings, /titles, /search, /choose-title, /title/{titleId},
 * /latest/{titleId}, /publication/{titleId}/{issueId}, /article/{titleId}/{issueId}/{articleId},
 * /spread/{titleId}/{issueId}/{spread}; anything else gives null.
 */
class DeepLinkParser {
    fun parse(uri: Uri): Destination? {
        val path = uri.pathSegments ?: return null
        // Segment i as an Int, or null when it is absent or not a number; for example, /title/abc
        // gives null.
        val number = { i: Int -> path.getOrNull(i)?.toIntOrNull() }
        // The issue id stays text, so /publication/12/x7 gives IssueIdentifier(12, "x7").
        val issue = { number(1)?.let { titleId -> path.getOrNull(2)?.let { IssueIdentifier(titleId, it) } } }
        return when (path.firstOrNull()) {
            "settings" -> Destination.Settings
            "titles" -> Destination.Titles
            "search" -> Destination.Search
            "choose-title" -> Destination.ChooseTitle
            "title" -> number(1)?.let { Destination.Title(it) }
            "latest" -> number(1)?.let { Destination.LatestPublication(it) }
            "publication" -> issue()?.let { Destination.Publication(it) }
            "article" -> issue()?.let { id -> number(3)?.let { Destination.Article(id, it) } }
            "spread" -> issue()?.let { id -> number(3)?.let { Destination.ReplicaSpread(id, it, emptyList()) } }
            else -> null
        }
    }
}
