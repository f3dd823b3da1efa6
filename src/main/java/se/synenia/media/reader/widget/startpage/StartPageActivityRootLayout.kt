package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root of the start page activity: its pager, tab bar, overlays and splash, stacked. */
class StartPageActivityRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
