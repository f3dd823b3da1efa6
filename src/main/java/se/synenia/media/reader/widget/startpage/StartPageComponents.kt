/*
 * Start page components that each build a heading, a progress bar and a body of text lines, then
 * fill the body from fetch. fetch runs on an IO thread and the result is shown on the main thread.
 * createView must run before load, since show drops results when no body exists yet. Issue lines
 * open their issue through StartPageViewModel on a tap and post StartPageAskRemoveIssueEvent on a
 * long press; article lines with audio start AudioPlayerViewModel. A failed fetch shows the same
 * line as an empty result and leaves loaded false, so the owner can retry.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.startpage.StartPagePartParams
import se.synenia.media.reader.R
import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent
import se.synenia.media.reader.screens.startpage.StartPageViewModel
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory

/** A line that a component shows; a line of an issue offers to delete it on a long press. */
class ComponentLine(val text: String, val issue: IssueInfo? = null, val onClick: ((Context) -> Unit)? = null)

/**
 * A start page component: a heading, a progress indicator while its content loads in the
 * background, then its lines.
 */
abstract class StartPageProgressComponent(val params: StartPagePartParams) {
    /**
     * Set by createView; null until then.
     */
    var view: LinearLayout? = null
        private set
    private var lines: LinearLayout? = null
    private var progress: ProgressBar? = null
    private var loading: Disposable? = null
    /**
     * True only after the latest fetch succeeded; a failure resets it, and it keeps its old value
     * while a load runs.
     */
    var loaded = false
        private set

    /** The string resource of the heading, or 0 for none. */
    protected abstract val heading: Int
    /**
     * When true, the body lays its lines out in a row inside a HorizontalScrollView.
     */
    protected open val horizontal = false

    /** The lines to show; runs in the background. */
    protected abstract fun fetch(): List<ComponentLine>

    fun createView(context: Context): View {
        // 12 dp in pixels; at density 2.0 this is 24.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        heading.takeIf { it != 0 }?.let { root.addView(TextView(context).apply { setText(it); textSize = 18f; setTypeface(typeface, Typeface.BOLD) }) }
        progress = ProgressBar(context).also { root.addView(it) }
        val body = LinearLayout(context).apply { orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL }
        // lines points at the inner body even when it is wrapped, so show adds to the row and not
        // to the scroll view.
        root.addView(if (horizontal) HorizontalScrollView(context).apply { addView(body) } else body)
        lines = body
        view = root
        return root
    }

    /** Loads the content again and shows it. */
    fun load() {
        // Disposing the previous load stops a slower, older result from replacing the newer one.
        loading?.dispose()
        progress?.visibility = View.VISIBLE
        // Errors, including those that fetch throws, land in the second callback and show an empty
        // list.
        loading = Single.fromCallable { fetch() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it); loaded = true }, { show(emptyList()); loaded = false })
    }

    private fun show(content: List<ComponentLine>) {
        val body = lines ?: return
        progress?.visibility = View.GONE
        body.removeAllViews()
        val context = body.context
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        // Both an empty result and a failed load show a single unclickable line with
        // start_page_no_issues.
        val shown = content.ifEmpty { listOf(ComponentLine(context.getString(R.string.start_page_no_issues))) }
        for (line in shown) {
            body.addView(TextView(context).apply {
                text = line.text
                setPadding(padding, padding, padding, padding)
                // The click gets the view's context; the lambdas in the subclasses cast it to
                // ViewModelStoreOwner, so the views must sit in such a context.
                line.onClick?.let { click -> setOnClickListener { click(it.context) } }
                line.issue?.let { issue ->
                    setOnLongClickListener { EventBus.getDefault().post(StartPageAskRemoveIssueEvent(issue)); true }
                }
            })
        }
    }

    /**
     * Disposal keeps a pending result from touching the views; the views themselves stay.
     */
    fun destroy() {
        loading?.dispose()
    }
}

/**
 * Lists the latest issues of the component's titles (of the user's titles when it names none), at
 * most its limit; a tap on one opens it through the start page's open flow.
 */
abstract class IssuesComponent(params: StartPagePartParams, private val limit: Int = params.limit) :
    StartPageProgressComponent(params) {
    override fun fetch(): List<ComponentLine> {
        // A component with no titles falls back to the user's titles; if both are empty, the
        // result is empty.
        val titleIds = params.titleIds.ifEmpty { Preferences.getUserTitleIds().toList() }
        if (titleIds.isEmpty()) return emptyList()
        // Offset 0 and no date bounds give the newest issues up to limit. Blocking is fine here
        // because fetch runs on the IO thread.
        val result = RepositoryFactory.obtainRepo().requestIssueCollection(titleIds, limit, 0, null, null).blockingGet()
        // Missing data rethrows the result's error, or an IllegalStateException when there is
        // none.
        val issues = result.data?.issues ?: throw result.error ?: IllegalStateException()
        IssueInfoCache.putAll(issues)
        // The text joins the name and date with a middle dot and drops nulls, so a null date
        // leaves just the name.
        return issues.map { issue ->
            ComponentLine(listOfNotNull(issue.name, issue.publicationDate?.toString()).joinToString(" · "), issue) { context ->
                ViewModelProvider(context as ViewModelStoreOwner)[StartPageViewModel::class.java].openIssueFlow.onNext(issue.identifier)
            }
        }
    }
}

class CarouselStartPageComponent(params: StartPagePartParams) : IssuesComponent(params) {
    override val heading = R.string.start_page_latest_issues
    override val horizontal = true
}

/**
 * Limit 1 means only the newest issue, shown with no heading.
 */
class SingleIssueStartPageComponent(params: StartPagePartParams) : IssuesComponent(params, 1) {
    override val heading = 0
}

class LatestIssueHeaderStartPageComponent(params: StartPagePartParams) : IssuesComponent(params, 1) {
    override val heading = R.string.start_page_latest_issue
}

/** The articles of the component's issue, by headline; a tap on one with audio plays it in the audio player bar. */
class ArticlesStartPageComponent(private val id: Int, params: StartPagePartParams) : StartPageProgressComponent(params) {
    override val heading = R.string.start_page_articles
    override fun fetch(): List<ComponentLine> {
        val result = RepositoryFactory.obtainRepo().getStartPageComponentArticles(id).blockingGet()
        val data = result.data ?: throw result.error ?: IllegalStateException()
        // Only articles with audio get a click action and a trailing note sign; a null headline
        // becomes empty text.
        return data.articles.map { article ->
            val play = article.audio?.let { { context: Context ->
                ViewModelProvider(context as ViewModelStoreOwner)[AudioPlayerViewModel::class.java].play(article.issueId, article.id, article.headline)
            } }
            ComponentLine(article.headline.orEmpty() + (if (play != null) " ♪" else ""), onClick = play)
        }
    }
}

/** The component's text. */
class TextStartPageComponent(params: StartPagePartParams) : StartPageProgressComponent(params) {
    override val heading = 0
    /**
     * A null text gives an empty list, which shows the no-issues line.
     */
    override fun fetch() = listOfNotNull(params.text?.let { ComponentLine(it) })
}

/** A banner with the component's text. */
class BannerStartPageComponent(private val startPageChecksum: String, params: StartPagePartParams) :
    StartPageProgressComponent(params) {
    override val heading = 0
    override fun fetch() = listOfNotNull(params.text?.let { ComponentLine(it) })
}

/** The names of the component's titles. */
class TitleGroupStartPageComponent(private val id: Int, params: StartPagePartParams) : StartPageProgressComponent(params) {
    override val heading = R.string.start_page_titles
    /**
     * Lines follow TitleCache order, not the order of titleIds.
     */
    override fun fetch() = TitleCache.getTitles().filter { it.id in params.titleIds }.map { ComponentLine(it.name.orEmpty()) }
}
