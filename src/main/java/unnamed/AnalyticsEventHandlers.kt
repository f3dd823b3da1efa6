/*
 * Each handler is built with one event's data and fills a parameter map with snake_case keys when
 * addParameters is called. DataEventHandler and IndexedEventHandler hold untyped data and pick its
 * class by kind. Their data must match the kind, or the cast throws ClassCastException, and an
 * unknown kind adds nothing. AppOpenEventHandler and FavoriteEventHandler take typed data and read
 * neither kind nor reporter in addParameters. Null fields are put into the map as null values
 * rather than left out.
 */
package unnamed

// Handlers that add an event's parameters from its data; kind says which event's data it holds.

/** kind 0: a push message opened (PushMessageOpenData); 1: an interstitial shown (InterstitialDisplayedData). */
class DataEventHandler(private val data: Any, private val kind: Int) : EventHandler {
    override fun addParameters(parameters: MutableMap<String, Any?>) {
        when (kind) {
            // Even a null title is put in, so all four keys are always present for kind 0.
            0 -> with(data as PushMessageOpenData) {
                parameters["notification_uid"] = notificationUid
                parameters["sent_at"] = sentAt
                parameters["title"] = title
                parameters["body"] = body
            }
            1 -> with(data as InterstitialDisplayedData) {
                parameters["uid"] = uid
                parameters["name"] = name
            }
        }
    }
}

/** The app opened (kind 28). */
class AppOpenEventHandler(private val data: AppOpenData, val kind: Int) : EventHandler {
    override fun addParameters(parameters: MutableMap<String, Any?>) {
        parameters["notifications_activated"] = data.notificationsActivated
    }
}

/** A title added to (kind 0) or removed from (kind 1) the favourites of the reporter's user. */
class FavoriteEventHandler(private val data: TitleFavoriteData, val reporter: AnalyticsReporter, val kind: Int) :
    EventHandler {
    override fun addParameters(parameters: MutableMap<String, Any?>) {
        parameters["title_id"] = data.titleId
        parameters["title_slug"] = data.titleSlug
    }
}

/** kind 9: an article opened; 10: an external URL; 11: a replica page; 12: a title. */
class IndexedEventHandler(private val kind: Int, private val data: Any, val reporter: AnalyticsReporter) :
    EventHandler {
    override fun addParameters(parameters: MutableMap<String, Any?>) {
        when (kind) {
            9 -> with(data as ArticleOpenData) {
                // The title and issue maps are merged and added in one step; += on a MutableMap
                // overwrites any key already there.
                parameters += titleParameters(titleId, titleSlug) + issueParameters(issueId, issueSlug)
                parameters["article_id"] = articleId
                parameters["external_id"] = externalId
                parameters["article_name"] = articleName
                parameters["article_slug"] = articleSlug
                parameters["section_slug"] = sectionSlug
            }
            10 -> with(data as ExternalUrlOpenData) {
                parameters["url"] = url
                // url goes first, then the title and issue ids and slugs, any of which may be null
                // for this event.
                parameters += titleParameters(titleId, titleSlug) + issueParameters(issueId, issueSlug)
            }
            11 -> with(data as ReplicaPageOpenData) {
                parameters += titleParameters(titleId, titleSlug) + issueParameters(issueId, issueSlug)
                parameters["page_number"] = pageNumber
                parameters["part_slug"] = partSlug
                parameters["publication_date"] = publicationDate
            }
            // A title open carries only title_id and title_slug.
            12 -> with(data as TitleOpenData) { parameters += titleParameters(titleId, titleSlug) }
        }
    }

    /**
     * Shared by kinds 9 to 12 so the title and issue keys are spelled in one place; ids and slugs
     * may be null.
     */
    private fun titleParameters(id: String?, slug: String?) = mapOf("title_id" to id, "title_slug" to slug)

    private fun issueParameters(id: String?, slug: String?) = mapOf("issue_id" to id, "issue_slug" to slug)
}
