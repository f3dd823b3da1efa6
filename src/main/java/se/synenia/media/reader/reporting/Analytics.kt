/*
 * Sends analytics events to a list of reporters built from configuration, and keeps each
 * reporter's consent flags in step with the consent-management module. init must run first: it
 * builds the reporters, subscribes to consent status changes and registers a process lifecycle
 * observer. Each send method builds a typed data object from domain models and passes it, with an
 * event name and a handler, to every reporter. All sends go through one wrapper that catches
 * exceptions and records them in Crashlytics. Nullable slugs from titles and issues become empty
 * strings before they are reported.
 */
package se.synenia.media.reader.reporting

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.crashlytics.FirebaseCrashlytics
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue
import se.synenia.domain.model.ReplicaPage
import se.synenia.domain.model.ReplicaSpread
import se.synenia.domain.model.Title
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.utils.DateUtils
import se.synenia.media.reader.utils.IssueTitleFinder
import se.synenia.media.reader.utils.Preferences
import timber.log.Timber
import unnamed.AnalyticsReporter
import unnamed.AppOpenData
import unnamed.AppOpenEventHandler
import unnamed.ArticleOpenData
import unnamed.DataEventHandler
import unnamed.EventReporter
import unnamed.ExternalUrlOpenData
import unnamed.FavoriteEventHandler
import unnamed.GlobalEventDataProvider
import unnamed.IndexedEventHandler
import unnamed.InterstitialDisplayedData
import unnamed.PushMessageOpenData
import unnamed.ReplicaPageOpenData
import unnamed.ReporterConfiguration
import unnamed.ReporterType
import unnamed.TitleFavoriteData
import unnamed.TitleOpenData
import unnamed.TitlesOverviewEventHandler

object Analytics {

    /**
     * Set only by init. The send methods read it inside the wrapper's try, so a send before init
     * is caught and recorded there, while updateReportersCmpStatus reads it outside any try.
     */
    private lateinit var reporters: List<AnalyticsReporter>

    @JvmStatic
    fun init(context: Application, analyticsReporterConfiguration: List<ReporterConfiguration>) {
        // CMP updates read reporters, so the reporters are created before the subscription, whose
        // first emission may come at once.
        initReportersBasedOnConfig(context, analyticsReporterConfiguration)
        subscribeForCmpUpdates()
        // Add lifecycle listener.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver)
    }

    private fun initReportersBasedOnConfig(context: Context, configurations: List<ReporterConfiguration>) {
        // Log configurations that no reporter is created for.
        if (configurations.any { it !is ReporterConfiguration }) {
            Timber.w("Unsupported analytics reporter configuration")
        }
        // Creates one EventReporter per configuration, for its reporter type. The casts to
        // EventReporter throughout this object rely on every list entry being that type.
        reporters = configurations.filterIsInstance<ReporterConfiguration>().map {
            EventReporter(it)
        }
        // The provider calls Preferences every time it is asked, so it holds no snapshot of the
        // global data taken here.
        val globalEventDataProvider = object : GlobalEventDataProvider {
            override fun getGlobalEventData(): MutableMap<String, String> {
                return Preferences.getGlobalEventData()
            }
        }
        // Set same GlobalEventDataProvider to all EventReporters.
        reporters.forEach { (it as EventReporter).globalEventDataProvider = globalEventDataProvider }
    }

    /**
     * Registered on the process lifecycle by init, so these callbacks follow the whole app going
     * to the foreground and background, not any single screen.
     */
    object AppLifecycleObserver : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
        }

        override fun onResume(owner: LifecycleOwner) {
        }

        override fun onPause(owner: LifecycleOwner) {
        }

        override fun onStop(owner: LifecycleOwner) {
            reporters.forEach {
            }
        }

        override fun onStart(owner: LifecycleOwner) {
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // No action
        }
    }

    /**
     * One try surrounds the whole loop, so if the second of three reporters throws, the third is
     * skipped for that event. The block also builds the event data, so failures while building it
     * are caught and recorded too.
     */
    private fun invokeReporterWithCrashlyticsWrapper(block: (analyticsReporter: AnalyticsReporter) -> Unit) {
        try {
            reporters.forEach(block)
        } catch (err: Exception) {
            Timber.e("Failed to invoke analytics reporter")
            FirebaseCrashlytics.getInstance().recordException(err)
        }
    }

    // **************** Special Event reporters ****************

    @JvmStatic
    fun sendPushMessageOpen(notificationUid: String, sentAt: String, title: String?, body: String) {
        // The data object is rebuilt inside the block for each reporter, not shared between them.
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = PushMessageOpenData(notificationUid, sentAt, title, body)
            (reporter as EventReporter).report(
                "prenly_push_notification_open",
                DataEventHandler(data, 0)
            )
        }
    }

    @JvmStatic
    fun sendAppOpen(notificationsActivated: Boolean) {
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = AppOpenData(
                notificationsActivated
            )
            (reporter as EventReporter).report(
                "prenly_app_open",
                AppOpenEventHandler(data, 28)
            )
        }
    }

    fun sendTitlesOverviewOpen() {
        invokeReporterWithCrashlyticsWrapper {
            (it as EventReporter).report(
                "titles_overview_open",
                TitlesOverviewEventHandler.INSTANCE
            )
        }
    }

    @JvmStatic
    fun sendInterstitialDisplayed(context: Context?, bundle: Bundle) {
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val interstitialId = if (bundle.containsKey("uid")) bundle.getString("uid") else ""
            val name = if (bundle.containsKey("name")) bundle.getString("name") else ""

            val data = InterstitialDisplayedData(
                interstitialId ?: "",
                name ?: ""
            )
            (reporter as EventReporter).report("interstitial_displayed", DataEventHandler(data, 1))
        }
    }

    // **************** Model Based Event Reporters ****************

    // Model: Title

    private fun getSlug(title: Title?): String {
        // Both a null title and a title with a null slug give an empty string.
        return if (title == null) "" else title.slug.orEmpty()
    }

    @JvmStatic
    fun sendFavoriteTitleAdd(context: Context?, title: Title) {
        // Add and remove differ only in the event name and the last FavoriteEventHandler argument,
        // 0 here and 1 below; the reporter itself is passed to the handler as well.
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = TitleFavoriteData(title.id.toString(), getSlug(title))
            (reporter as EventReporter).report(
                "favorite_title_add",
                FavoriteEventHandler(data, reporter, 0)
            )
        }
    }

    @JvmStatic
    fun sendFavoriteTitleRemove(context: Context?, title: Title) {
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = TitleFavoriteData(title.id.toString(), getSlug(title))
            (reporter as EventReporter).report(
                "favorite_title_remove",
                FavoriteEventHandler(data, reporter, 1)
            )
        }
    }

    // Model: Issue

    private fun getSlug(issue: Issue?): String {
        // Both a null issue and an issue with a null slug give an empty string.
        return if (issue == null) "" else issue.slug.orEmpty()
    }

    @JvmStatic
    fun sendExternalUrlOpen(context: Context?, issue: Issue?, url: String) {
        invokeReporterWithCrashlyticsWrapper { reporter ->
            var data: ExternalUrlOpenData
            // With an issue, the title id, issue id, title slug and issue slug are filled in, and
            // the title is found through IssueTitleFinder; without one, only the URL is set and
            // every other field is null.
            if (issue != null) {
                data = ExternalUrlOpenData(
                    url, issue.titleId.toString(), issue.id, getSlug(
                        IssueTitleFinder.getAndSaveTitleForIssue(issue)
                    ), getSlug(issue)
                )
            } else {
                data = ExternalUrlOpenData(url, null, null, null, null)
            }
            (reporter as EventReporter).report(
                "external_url_clicked",
                IndexedEventHandler(10, data, reporter)
            )
        }
    }

    @JvmStatic
    fun sendReplicaPageOpen(context: Context?, issue: Issue, page: ReplicaPage?) {
        // A null page returns before the wrapper, so no event is sent and nothing is recorded.
        if (page == null) {
            return
        }
        // The lambda runs later, inside the wrapper, and finds the spread that holds this page to
        // take its part slug.
        reportReplicaPage("replica_page_open", issue, page.pageNumber) { issue.getReplicaSpreadByPage(page).partSlug }
    }

    /** The reader zoomed in to read a spread: reported once per spread, as its first page. */
    @JvmStatic
    fun sendIssueRead(context: Context?, issue: Issue, spread: ReplicaSpread) {
        reportReplicaPage("issue_read", issue, spread.firstPageNumber) { spread.partSlug }
    }

    /** The part slug is looked up inside the wrapper, so a failing lookup goes to Crashlytics too. */
    private fun reportReplicaPage(event: String, issue: Issue, pageNumber: Int, partSlug: () -> String?) {
        // Everything here runs once per reporter, so with two reporters the title lookup and the
        // date formatting each happen twice.
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = ReplicaPageOpenData(
                issue.titleId.toString(),
                getSlug(IssueTitleFinder.getAndSaveTitleForIssue(issue)),
                issue.id,
                getSlug(issue),
                pageNumber,
                partSlug(),
                DateUtils.toMediumDateStamp(issue.publicationDate)
            )
            (reporter as EventReporter).report(
                event,
                IndexedEventHandler(11, data, reporter)
            )
        }
    }

    fun sendTitleOpen(context: Context?, titleId: Int) {
        // A title not found in TitleCache ends the call with no event. This lookup runs outside
        // the wrapper, so an exception from it is not recorded in Crashlytics.
        val title = TitleCache.getTitle(titleId) ?: return
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = TitleOpenData(title.id.toString(), title.slug.orEmpty())
            (reporter as EventReporter).report(
                "title_open",
                IndexedEventHandler(12, data, reporter)
            )
        }
    }

    @JvmStatic
    fun sendArticleOpen(context: Context?, issue: Issue, article: Article?) {
        // A null article returns before the wrapper, so no event is sent.
        if (article == null) {
            return
        }
        invokeReporterWithCrashlyticsWrapper { reporter ->
            val data = ArticleOpenData(
                issue.titleId.toString(),
                getSlug(IssueTitleFinder.getAndSaveTitleForIssue(issue)),
                issue.id,
                getSlug(issue),
                article.id.toString(),
                article.externalId,
                article.name,
                getSlug(article),
                article.sectionSlug
            )
            (reporter as EventReporter).report(
                "article_open",
                IndexedEventHandler(9, data, reporter)
            )
        }
    }

    /**
     * The slug is returned as is, unlike the Title and Issue overloads, which take nullable input
     * and map null to an empty string.
     */
    private fun getSlug(article: Article): String {
        return article.slug
    }

    /**
     * Used as an expression, this when must cover every ReporterType, so a new reporter type will
     * not compile until it gets a feature here.
     */
    private fun mapReporterToCmpFeature(reporterType: ReporterType): Cmp.Feature =
        when (reporterType) {
            ReporterType.FIREBASE -> Cmp.Feature.FIREBASE_ANALYTICS
            ReporterType.MATOMO -> Cmp.Feature.MATOMO_ANALYTICS
            ReporterType.PULSE -> Cmp.Feature.PULSE_ANALYTICS
        }

    /**
     * Returns null for FIREBASE, which has no user-tracking feature.
     * isUserTrackingAllowedForReporter then reports false for it.
     */
    private fun mapReporterToCmpUserTrackingFeature(reporterType: ReporterType): Cmp.Feature? =
        when (reporterType) {
            ReporterType.FIREBASE -> null
            ReporterType.MATOMO -> Cmp.Feature.MATOMO_ANALYTICS_USER_TRACKING
            ReporterType.PULSE -> Cmp.Feature.PULSE_ANALYTICS_USER_TRACKING
        }

    // **************** CMP stuff ****************

    @SuppressLint("CheckResult")
    private fun subscribeForCmpUpdates() {
        // Update the reporters when the CMP status changes.
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
            .subscribe(
                {
                    // Recomputes the flags for every reporter on each emission, whatever changed.
                    updateReportersCmpStatus()
                },
                {
                    // In RxJava an error ends the stream, so after this log no further consent
                    // changes reach the reporters. The returned disposable is not kept, so the
                    // subscription is never disposed from here.
                    Timber.e(it)
                }
            )
    }

    private fun isUserTrackingAllowedForReporter(reporterType: ReporterType): Boolean {
        val cmpFeatureUserTracking = mapReporterToCmpUserTrackingFeature(reporterType)
        // For example, FIREBASE maps to null and gives false without asking the consent module.
        // MATOMO gives whatever the module holds for MATOMO_ANALYTICS_USER_TRACKING.
        return if (cmpFeatureUserTracking != null) {
            ConsentManagementModuleHolder.hasConsentForFeature(
                cmpFeatureUserTracking
            )
        } else {
            false
        }
    }

    internal fun updateReportersCmpStatus() {
        // Go through the reporters and update the consent status and user tracking status.
        reporters.forEach {
            val reporter = it as EventReporter
            // Each reporter is updated with its own type's consent and user-tracking consent.
            val reporterType = reporter.type
            val eventTrackingAllowed = ConsentManagementModuleHolder.hasConsentForFeature(mapReporterToCmpFeature(reporterType))
            val userTrackingAllowed = isUserTrackingAllowedForReporter(reporterType)
            // For example, a MATOMO reporter whose analytics is consented but whose user tracking
            // is not gets updateCmpStatus(MATOMO, true, false).
            reporter.updateCmpStatus(reporterType, eventTrackingAllowed, userTrackingAllowed)
        }
    }
}
