/*
 * Resolves schema files inside the app's private files directory, copying a bundled asset there
 * the first time a schema is asked for.
 */
package se.synenia.media.reader.utils

import java.io.File
import java.io.IOException
import se.synenia.media.reader.activity.SyneniaReaderApplication
import timber.log.Timber

/** Where the app keeps its files. */
object StorageUtils {
    private const val SCHEMAS = "schemas"
    private const val ARTICLE_DOCUMENT_SCHEMA = "article-document.json"

    /**
     * The path of a document schema (the article document's when [schemaName] is null) in the app's
     * files; a schema that ships with the app in assets/schemas is put there on first use.
     */
    @JvmStatic
    fun getSchemaPath(schemaName: String?): String {
        // Null, empty or whitespace-only names fall back to the article document schema.
        val name = if (schemaName.isNullOrBlank()) ARTICLE_DOCUMENT_SCHEMA else schemaName
        val app = SyneniaReaderApplication.getInstance()
        val file = File(File(app.filesDir, SCHEMAS), name)
        // An existing file is never replaced, so a changed asset is not copied again.
        if (!file.exists()) {
            try {
                app.assets.open("$SCHEMAS/$name").use { input ->
                    file.parentFile?.mkdirs()
                    file.outputStream().use { input.copyTo(it) }
                }
            } catch (e: IOException) {
                // A missing asset is only logged; the path is returned even though no file is
                // there.
                Timber.w(e, "No schema %s", name)
            }
        }
        return file.path
    }
}
