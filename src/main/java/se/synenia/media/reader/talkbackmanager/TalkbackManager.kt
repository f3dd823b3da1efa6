/*
 * Builds an announcement accessibility event with the app's package name and the text, and sends
 * it only when accessibility is enabled and touch exploration is on. Without an application
 * instance it does nothing.
 */
package se.synenia.media.reader.talkbackmanager

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import se.synenia.media.reader.activity.SyneniaReaderApplication

/** Speaks a text through the screen reader (TalkBack), when one is on. */
object TalkbackManager {

    fun talkback(text: String) {
        val context = SyneniaReaderApplication.getInstance() ?: return
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With either flag off, the text is dropped without any event.
        if (!manager.isEnabled || !manager.isTouchExplorationEnabled) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.packageName = context.packageName
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }
}
