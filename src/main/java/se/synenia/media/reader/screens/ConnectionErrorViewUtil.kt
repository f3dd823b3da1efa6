/*
 * Fills and shows the connection error layout for a NoInternetCause. The view is made visible only
 * after its text, tint and listeners are set. Nothing here hides it again.
 */
package se.synenia.media.reader.screens

import android.content.res.ColorStateList
import android.view.View
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding
import se.synenia.media.reader.event.net.NoInternetCause

/** Shows the connection error view: the cause's text and the "my content" and retry buttons. */
object ConnectionErrorViewUtil {
    fun displayConnectionErrorView(
        cause: NoInternetCause,
        binding: DialogConnectionErrorBinding,
        onMyContent: View.OnClickListener,
        onRetry: View.OnClickListener,
        primaryColor: Int
    ) {
        binding.connectionErrorText.setText(
            if (cause == NoInternetCause.NO_CONNECTION) R.string.connection_error_no_connection
            else R.string.connection_error_server
        )
        // A primaryColor of 0 leaves both buttons with their layout tint; any other value tints
        // both.
        if (primaryColor != 0) {
            val tint = ColorStateList.valueOf(primaryColor)
            binding.connectionErrorMyContent.backgroundTintList = tint
            binding.connectionErrorRetry.backgroundTintList = tint
        }
        binding.connectionErrorMyContent.setOnClickListener(onMyContent)
        binding.connectionErrorRetry.setOnClickListener(onRetry)
        binding.root.visibility = View.VISIBLE
    }
}
