package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * Scroll view that brings the whole start page component containing a
 * focused or requested view on screen, instead of only that view.
 */
class StartPageComponentAwareScrollView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {
    // Walks up to the ancestor that is a direct child of the scroll view's content view
    private fun findParentComponentView(view: View): View {
        // Starts at the view itself, so a view that is already a direct child of the content view
        // is returned unchanged.
        var parent = view.parent
        var parentView = view
        val content = getChildAt(0)
        // Also stops at a non-View parent or null, so a view outside the content view yields its
        // topmost View ancestor.
        while (parent != null && parent is View && parent != content) {
            parentView = parent
            parent = parentView.parent
        }
        return parentView
    }

    // Does not call super; it keeps the focused view's whole component on screen after a resize.
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val focusedChild: View? = findFocus()
        if (focusedChild != null && this != focusedChild) {
            val rect = Rect()
            focusedChild.getDrawingRect(rect)
            offsetDescendantRectToMyCoords(focusedChild, rect)
            // Only acts when the focused view overlapped the viewport at its old height, so
            // off-screen focus causes no jump.
            if (rect.bottom >= scrollY && rect.top <= scrollY + oldh) {
                val parentView = findParentComponentView(focusedChild)
                parentView.getDrawingRect(rect)
                offsetDescendantRectToMyCoords(parentView, rect)
                val scrollDelta = computeScrollDeltaToGetChildRectOnScreen(rect)
                if (scrollDelta != 0) {
                    scrollBy(0, scrollDelta)
                }
            }
        }
    }

    override fun scrollToDescendant(child: View) {
        super.scrollToDescendant(findParentComponentView(child))
    }
}
