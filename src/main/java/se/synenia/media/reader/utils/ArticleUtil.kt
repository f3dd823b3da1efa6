/*
 * Builds and caches the list of display fragments for an article from its schema-validated
 * document. getFragments validates the document and walks the validation entries in order. For
 * each map entry it picks the first factory whose accept matches, then nests the new fragment into
 * the nearest shallower container or else appends it to the top-level list. The list is kept per
 * article id in ArticleFragmentStorage and is built only while it is empty. getFragment,
 * getFragmentsWithChildArticles and getWordCount all read through that list, and part child
 * articles are appended last as FragmentPart entries.
 */
package se.synenia.media.reader.utils

import android.content.Context
import com.fasterxml.jackson.core.type.TypeReference
import java.io.IOException
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue
import se.synenia.media.reader.model.articlereader.DocumentFragment
import se.synenia.media.reader.model.articlereader.FragmentAudioControl
import se.synenia.media.reader.model.articlereader.FragmentContainer
import se.synenia.media.reader.model.articlereader.FragmentImageContainer
import se.synenia.media.reader.model.articlereader.FragmentImageReference
import se.synenia.media.reader.model.articlereader.FragmentMediaContainer
import se.synenia.media.reader.model.articlereader.FragmentPart
import se.synenia.media.reader.model.articlereader.FragmentReference
import se.synenia.media.reader.model.articlereader.FragmentText
import se.synenia.media.reader.model.articlereader.FragmentVideoContainer
import se.synenia.media.reader.model.articlereader.FragmentVideoReference
import se.synenia.media.reader.model.articlereader.ParagraphType
import se.synenia.media.reader.model.articlereader.Presentation
import unnamed.JacksonMappers
import unnamed.Log
import unnamed.SchemaValidator
import unnamed.ValidationEntry
import unnamed.ValidationException
import unnamed.ValidationResult

object ArticleUtil {

    /**
     * Uses the article name, or else the first non-empty fragment text.
     */
    fun determineArticleTitle(context: Context?, issue: Issue, article: Article): String {
        var name = article.name
        if (name.isNullOrBlank()) {
            val documentFragments = article.getFragments(issue)
            for (fragment in documentFragments) {
                // getFragments may build and cache the fragment list as a side effect. The first
                // fragment with non-empty concatenated text wins, and its newlines are flattened
                // to spaces.
                name = fragment.getConcatenatedText(context).toString()
                if (name.isNotEmpty()) {
                    return name.replace("\n", " ")
                }
            }
        } else {
            return name
        }
        // Reached when the name is blank and no fragment has text, including when validation fails
        // and the list stays empty.
        return ""
    }

    /**
     * Gets a list of the fragments for this article. Will generate the fragments (as necessary).
     */
    fun Article.getFragments(issue: Issue): MutableList<DocumentFragment> {
        // This is the cached mutable list itself, so fragments added below are stored for later
        // calls.
        val fragments = this.fragments()

        if (fragments.isEmpty()) {
            // Validate file, reporting success or failure
            val result = this.validate()
            // Null means there is no document, no readable schema, or a ValidationException. The
            // empty list is returned, and the next call tries the build again.
            if (result == null) {
                return fragments
            }
            // Maps a nesting depth to the most recent container created at that depth.
            val containers: MutableMap<Int, FragmentContainer> = mutableMapOf()
            var container: FragmentContainer? = null

            var lastDepth = 0

            // Whether the audio control still has to be inserted.
            var keepAudioControlAtInsert = this.hasAudio()

            // An invalid result yields no entries, so only part articles get added below.
            val entries: Set<ValidationEntry>? = if (result.valid) result.entries else null
            for (entry in entries.orEmpty()) {
                val depth = entry.depth

                // On a depth change, the parent becomes the nearest container at a strictly
                // smaller depth, and containers at this depth or deeper are dropped. Example: with
                // containers at depths 1 and 3, moving to depth 2 picks the depth-1 container and
                // removes the depth-3 one.
                if (depth != lastDepth) {
                    lastDepth = depth
                    container = getContainingFragment(containers, depth)
                    cleanupContainers(containers, depth)
                }

                val data = entry.value

                if (data is Map<*, *>) {
                    val map = data
                    val fragmentType = tryGet(map as Map<String, Any>, "fragment", "")
                    val type = tryGet(map, "type", "")
                    // text comes from the nested data map, so an entry without data gets empty
                    // text, which the text and paragraph factories reject.
                    val text = tryGet(
                        tryGet(map, "data", HashMap<String, Any>()),
                        "text",
                        ""
                    )
                    val basePath: String = entry.name

                    // Entries are skipped unless their validation path starts with the entry's own
                    // fragment value.
                    if (!basePath.startsWith(fragmentType)) {
                        continue
                    }

                    // The first accepting factory wins, in the order text, paragraph, container,
                    // reference. Each factory receives the current top-level count as its
                    // position.
                    val newFragment = when {
                        TextFragmentFactory.accept(fragmentType, type, text) -> {
                            TextFragmentFactory.create(
                                type,
                                text,
                                map,
                                issue,
                                this,
                                fragments.size
                            )
                        }
                        ParagraphFragmentFactory.accept(fragmentType, type, text) -> {
                            ParagraphFragmentFactory.create(
                                type,
                                text,
                                map,
                                issue,
                                this,
                                fragments.size
                            )
                        }
                        ContainerFragmentFactory.accept(fragmentType, type, text) -> {
                            ContainerFragmentFactory.create(
                                type,
                                text,
                                map,
                                issue,
                                this,
                                fragments.size
                            )?.also {
                                // Registering the container at its own depth lets deeper entries
                                // that follow find it as their parent once the depth changes.
                                containers[depth] = it
                            }
                        }
                        ReferenceFragmentFactory.accept(fragmentType, type, text) -> {
                            ReferenceFragmentFactory.create(
                                type,
                                text,
                                map,
                                issue,
                                this,
                                fragments.size
                            )
                        }
                        else -> null
                    }

                    if (newFragment != null) {
                        // The fragment goes to the top-level list only when there is no parent
                        // container or the parent does not take it.
                        if (!addToContainer(container, newFragment)) {
                            // Add fragment to list of fragments
                            if (keepAudioControlAtInsert && AudioFragmentFactory.accept(fragmentType, type, text, newFragment)) {
                                fragments.add(
                                    AudioFragmentFactory.create(
                                        type,
                                        text,
                                        map,
                                        issue,
                                        this,
                                        fragments.size
                                    )
                                )
                                // The audio control takes this fragment's slot, so both indexes
                                // are set to the new list size, which is where the fragment is
                                // about to be added.
                                newFragment.originalParagraphIndex = fragments.size
                                newFragment.paragraphIndex = fragments.size
                                keepAudioControlAtInsert = false
                            }
                            fragments.add(newFragment)
                        }
                    }
                }
            }

            // Create fragments for all the part articles
            for (articlePart in issue.getChildArticles(this.id) { article -> "part" == article.type }) {
                // Part child articles are appended after the document fragments, even when
                // validation produced no entries.
                fragments.add(FragmentPart(issue, articlePart, fragments.size))
            }
        }
        return fragments
    }

    /**
     * Gets a single fragment for this article.
     */
    @Synchronized
    fun Article.getFragment(issue: Issue, index: Int): DocumentFragment {
        // Builds the list if needed. An index outside the list throws IndexOutOfBoundsException.
        return getFragments(issue)[index]
    }

    /**
     * Gets a list of all fragments, including short articles attached beneath this article. Any
     * damages caused by articles being removed etc. while the articles are referenced is on the
     * developer.
     */
    @Synchronized
    fun Article.getFragmentsWithChildArticles(issue: Issue): MutableList<DocumentFragment> {
        // The outer list is a copy, so additions here leave this article's cached list untouched.
        // The child fragments themselves stay shared with their own articles' caches.
        val fragments: MutableList<DocumentFragment> = ArrayList(getFragments(issue))
        // Only child articles for which isShortArticle holds are included, and each builds its own
        // cache as needed.
        for (shortArticle in issue.getChildArticles(id) { child -> child.isShortArticle() }) {
            fragments.addAll(shortArticle.getFragments(issue))
        }
        return fragments
    }

    /**
     * Reads the cache only, so it stays false until getFragments has built a non-empty list.
     * Calling it also stores an empty list for the article.
     */
    @Synchronized
    fun Article.hasFragments(): Boolean {
        return this.fragments().isNotEmpty()
    }

    /**
     * Validates the article document against its schema.
     */
    fun Article.validate(): ValidationResult? {
        // Each step returns null on failure: no document, no readable schema file, or schema JSON
        // that does not parse.
        val document = document ?: return null
        val schemaFile = StorageUtils.getSchemaPath(documentSchema)
        val schemaData = FileUtility.fileGetContents(schemaFile) ?: return null
        val schema = deserializedMap<String, Any>(schemaData) ?: return null
        // The validator reports into result. A ValidationException gives null, while any other
        // outcome is returned for callers to check through result.valid.
        val result = ValidationResult()
        val validator = SchemaValidator(
            schema,
            result
        )
        try {
            validator.validate(document)
        } catch (e: ValidationException) {
            Log.f()
            return null
        }
        return result
    }

    private fun addToContainer(
        container: FragmentContainer?,
        fragment: DocumentFragment
    ): Boolean {
        // When there is no container, the fragment counts as not added.
        return container?.addFragment(fragment) ?: false
    }

    /**
     * Will remove all keys which are higher than or equal to the given `depth`
     */
    private fun cleanupContainers(
        containers: MutableMap<Int, FragmentContainer>,
        depth: Int
    ) {
        // Keys are collected first and removed afterwards, because removing from the key set while
        // iterating it would fail.
        val toRemove = ArrayList<Int>()

        for (key in containers.keys) {
            if (key >= depth) {
                toRemove.add(key)
            }
        }

        for (key in toRemove) {
            containers.remove(key)
        }
    }

    /**
     * Helper method to deserialize a JSON string into a map. It is up to the caller to know and
     * provide the correct templated types to which the map should be mapped to.
     */
    private fun <K, V> deserializedMap(schemaJson: String): Map<K, V>? {
        // K and V are erased at runtime, so the parsed keys and values take Jackson's default
        // types rather than being converted to the caller's types.
        val typeRef = object : TypeReference<Map<K, V>>() {}

        return try {
            JacksonMappers.reader().readValue(schemaJson, typeRef)
        } catch (e: IOException) {
            Log.d()
            null
        }
    }

    // Cached fragment list of the article, created empty on first access.
    private fun Article.fragments(): MutableList<DocumentFragment> {
        // The list is keyed by article id in shared storage, so Article instances with the same id
        // share one list.
        var list = ArticleFragmentStorage.fragmentsPerArticle[id]
        if (list == null) {
            list = ArrayList()
            ArticleFragmentStorage.fragmentsPerArticle[id] = list
        }
        return list
    }

    private fun getContainingFragment(
        containers: Map<Int, FragmentContainer>,
        currentDepth: Int
    ): FragmentContainer? {
        // Searches strictly shallower depths, nearest first, and finds nothing at depth 0.
        // Example: at currentDepth 3, with containers at depths 0 and 1, the depth-1 container is
        // returned.
        for (i in currentDepth - 1 downTo 0) {
            val fragmentContainer = containers[i]
            if (fragmentContainer != null) {
                return fragmentContainer
            }
        }
        return null
    }

    /**
     * A missing key or a null value returns defaultValue. The generic cast is unchecked, so a
     * value of another type is not caught here.
     */
    private fun <T> tryGet(map: Map<String, *>, key: String, defaultValue: T): T {
        return try {
            (map[key] ?: return defaultValue) as T
        } catch (e: NullPointerException) {
            defaultValue
        }
    }

    /**
     * Counts the words in the text views of this article's fragments.
     */
    fun Article.getWordCount(context: Context, issue: Issue): Int {
        // The lambda updates the count through this one-element array.
        val wordCount = intArrayOf(0)
        for (fragment in getFragments(issue)) {
            fragment.forEachTextView(context) { _, spanned, _ ->
                val text = spanned.toString()
                // inWord holds whether the previous character was whitespace, starting as true,
                // and a word is counted at each non-whitespace character that follows it. Example:
                // " ab  c" counts 2.
                var inWord = true

                for (i in 0 until text.length) {
                    val isWhitespace = Character.isWhitespace(text[i])

                    if (inWord && !isWhitespace) {
                        wordCount[0] = wordCount[0] + 1
                    }

                    inWord = isWhitespace
                }
            }
        }
        return wordCount[0]
    }

    /**
     * accept decides from an entry's fragment, type and text whether this factory handles the
     * entry. create then builds the fragment, and a null result makes getFragments drop the entry.
     */
    interface FragmentFactory {
        fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment? = null
        ): Boolean

        fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            position: Int
        ): DocumentFragment?
    }

    /**
     * Handles text entries with non-empty text and keeps the raw type string.
     */
    object TextFragmentFactory : FragmentFactory {
        override fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment?
        ): Boolean {
            return fragment == "text" && text.isNotEmpty()
        }

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): DocumentFragment? {
            // A failure in the constructor is logged and dropped as null.
            return try {
                FragmentText(type, text, index)
            } catch (ignored: Exception) {
                Log.d()
                null
            }
        }
    }

    object ParagraphFragmentFactory : FragmentFactory {
        override fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment?
        ): Boolean {
            return "paragraph" == fragment && text.isNotEmpty()
        }

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): DocumentFragment? {
            try {
                // The type name selects a ParagraphType whose own factory builds the fragment. A
                // type with no factory yields null, and an exception from fromName or create is
                // logged and gives null.
                val paragraphType = ParagraphType.fromName(type)
                return paragraphType.fragmentFactory?.create(text, index, null)
            } catch (e: Exception) {
                Log.d()
            }
            return null
        }
    }

    /**
     * Accepts every container entry, but only the image, video and media types produce a
     * container. Other types give null and are skipped.
     */
    object ContainerFragmentFactory : FragmentFactory {
        override fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment?
        ): Boolean {
            return "container" == fragment
        }

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            position: Int
        ): FragmentContainer? {
            return when (type) {
                "image" -> FragmentImageContainer(
                    issue,
                    article,
                    0
                )
                "video" -> FragmentVideoContainer(
                    issue,
                    article,
                    0
                )
                "media" -> {
                    // The display value comes from meta.presentation.display. Missing levels fall
                    // back to empty maps, so Presentation.fromString then receives null.
                    val meta =
                        tryGet(data, "meta", HashMap<String, Any>())
                    val presentationMap = tryGet(meta, "presentation", HashMap<String, Any>())
                    val presentation =
                        Presentation.fromString(presentationMap["display"] as String?)
                    FragmentMediaContainer(
                        issue,
                        article,
                        0,
                        presentation
                    )
                }
                else -> null
            }
        }
    }

    object ReferenceFragmentFactory : FragmentFactory {
        override fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment?
        ): Boolean {
            return "reference" == fragment
        }

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            position: Int
        ): FragmentReference? {
            // The reference string is read from data.reference and may be null. Only the image and
            // video types produce a reference.
            val reference =
                tryGet(data,"data", HashMap<String, Any>())["reference"] as String?
            when (type) {
                "image" -> return FragmentImageReference(
                    issue,
                    article,
                    reference,
                    0
                )
                "video" -> return FragmentVideoReference(
                    issue,
                    article,
                    reference,
                    0
                )
            }
            return null
        }
    }

    object AudioFragmentFactory : FragmentFactory {
        override fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment?
        ): Boolean {
            // Ignores the entry's strings and accepts any fragment except a media container.
            return currentFragment !is FragmentMediaContainer
        }

        override fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int
        ): FragmentAudioControl {
            // type, text, data and position are unused, and the control is built from the issue
            // and article alone.
            return FragmentAudioControl(issue, article)
        }
    }
}
