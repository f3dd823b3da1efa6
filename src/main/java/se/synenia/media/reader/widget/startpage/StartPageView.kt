/*
 * Hosts the start page's components in a vertical list, building one per part of the data with
 * StartPageComponentFactory and starting each one's load. init skips the work when the same
 * checksum already shows. clearEntries empties the list but keeps the checksum and data, so an
 * UpdateComponentsEvent can rebuild from them. The view listens on EventBus only while attached to
 * a window.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import se.synenia.domain.model.StartPageData
import se.synenia.media.reader.R
import se.synenia.media.reader.event.UpdateComponentsEvent
import se.synenia.media.reader.thread.EventBus

/**
 * The home page: the start page's components, built from its parts, one under another, with a
 * refresh indicator. UpdateComponentsEvent reloads them (and rebuilds them if they were cleared,
 * hiding the indicator).
 */
class StartPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val components = mutableListOf<StartPageProgressComponent>()
    private var checksum: String? = null
    private var data: StartPageData? = null

    val entries: List<StartPageProgressComponent> get() = components

    private val content: LinearLayout get() = child(R.id.start_page_components) as LinearLayout

    /**
     * Throws when the layout lacks the id.
     */
    private fun child(id: Int): View = findViewById<View>(id)!!

    /** Builds the components of the data, unless the same start page already shows. */
    fun init(checksum: String, titlesChecksum: String?, data: StartPageData, savedState: Bundle?, preferredTitle: Int?) {
        // After clearEntries the list is empty, so even the same checksum rebuilds.
        if (checksum == this.checksum && components.isNotEmpty()) {
            return
        }
        clearEntries()
        this.checksum = checksum
        this.data = data
        for (part in data.parts) {
            // Parts that the factory can't map are skipped.
            val component = StartPageComponentFactory.createComponentFromPart(checksum, part) ?: continue
            components.add(component)
            // The view is created before load, because show needs the body it builds.
            content.addView(component.createView(context))
            component.load()
        }
        // post defers the scroll until after layout, when the content has height to scroll in.
        savedState?.getInt(SCROLL_Y)?.let { y -> child(R.id.scroll_view).post { child(R.id.scroll_view).scrollTo(0, y) } }
    }

    fun showRefresh() {
        child(R.id.start_page_refresh).visibility = View.VISIBLE
    }

    fun viewRefreshed() {
        child(R.id.start_page_refresh).visibility = View.GONE
    }

    fun clearEntries() {
        components.forEach { it.destroy() }
        components.clear()
        content.removeAllViews()
    }

    /** Loads again the components whose content failed to load. */
    fun reloadThumbnailsIfNeeded() {
        // loaded is also false for components whose first load is still running; those loads are
        // restarted.
        components.filter { !it.loaded }.forEach { it.load() }
    }

    fun onEventMainThread(event: UpdateComponentsEvent) {
        val shown = data
        // Rebuilds only when the entries were cleared but data remains; otherwise every component
        // reloads in place.
        if (components.isEmpty() && shown != null && checksum != null) {
            init(checksum!!, null, shown, null, null)
            viewRefreshed()
        } else {
            components.forEach { it.load() }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    fun onDetach() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Disposes pending loads but keeps the components and their views.
     */
    fun destroy() {
        components.forEach { it.destroy() }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SCROLL_Y, child(R.id.scroll_view).scrollY)
    }

    private companion object {
        const val SCROLL_Y = "start_page_scroll_y"
    }
}
