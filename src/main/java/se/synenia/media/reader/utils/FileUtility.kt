/*
 * Reads a whole file as text for callers that want null, plus a logged warning, instead of an
 * IOException.
 */
package se.synenia.media.reader.utils

import java.io.File
import java.io.IOException
import timber.log.Timber

object FileUtility {
    /** The file's text as UTF-8, or null when it can't be read. */
    @JvmStatic
    fun fileGetContents(path: String): String? = try {
        File(path).readText()
    } catch (e: IOException) {
        Timber.w(e, "Can't read %s", path)
        null
    }
}
