/*
 * Holds the data of single analytics events, one class per event, built by the caller and read by
 * the handlers in AnalyticsEventHandlers.kt. Ids, slugs and dates are carried as strings; only
 * pageNumber and notificationsActivated are not. Nullable fields may be absent for a given event
 * and are passed on as null parameters.
 */
package unnamed

// The data of the app's analytics events; their handlers turn them into event parameters.

class PushMessageOpenData(val notificationUid: String, val sentAt: String, val title: String?, val body: String)

class AppOpenData(val notificationsActivated: Boolean)

class InterstitialDisplayedData(val uid: String, val name: String)

class TitleFavoriteData(val titleId: String, val titleSlug: String)

class ExternalUrlOpenData(
    val url: String, val titleId: String?, val issueId: String?, val titleSlug: String?, val issueSlug: String?
)

class ReplicaPageOpenData(
    val titleId: String, val titleSlug: String, val issueId: String, val issueSlug: String, val pageNumber: Int,
    val partSlug: String?, val publicationDate: String
)

class TitleOpenData(val titleId: String, val titleSlug: String)

class ArticleOpenData(
    val titleId: String, val titleSlug: String, val issueId: String, val issueSlug: String, val articleId: String,
    val externalId: String?, val articleName: String?, val articleSlug: String, val sectionSlug: String?
)
