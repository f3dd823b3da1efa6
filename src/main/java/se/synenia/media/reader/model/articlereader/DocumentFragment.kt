/*
 * Models an article as a tree of fragments. Texts are leaves; containers hold the texts and media
 * references they accept; parts and the audio control stand alone. Every fragment reports its
 * visible texts through forEachTextView, and containers pass that call down to their children in
 * order. So getConcatenatedText on any node joins all the texts beneath it. Each fragment built
 * with an index starts with paragraphIndex equal to originalParagraphIndex; both are vars, so one
 * can change without the other.
 */
package se.synenia.media.reader.model.articlereader

import android.content.Context
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue

/** A piece of an article as the article reader shows it: a text, a container, a reference, a part, the audio control. */
abstract class DocumentFragment {
    /**
     * Both default to 0, which FragmentAudioControl keeps, since it takes no index.
     */
    var originalParagraphIndex: Int = 0
    var paragraphIndex: Int = 0

    /** Calls [action] for each text this fragment shows: its type, its text and its paragraph index. */
    open fun forEachTextView(context: Context?, action: (type: String, text: CharSequence, paragraphIndex: Int) -> Unit) {
    }

    /** The texts this fragment shows, one a line. */
    fun getConcatenatedText(context: Context?): CharSequence {
        val texts = ArrayList<CharSequence>()
        // The context is passed down unchanged; only the text of each call is kept, and type and
        // index are dropped.
        forEachTextView(context) { _, text, _ -> texts += text }
        // Example: a container with texts "Title" and "Body" gives "Title\nBody"; a fragment with
        // no texts gives an empty string.
        return texts.joinToString("\n")
    }
}

/** A text of the given type (headline, byline, caption…). */
class FragmentText(val type: String, val text: String, index: Int) : DocumentFragment() {
    init {
        originalParagraphIndex = index
        paragraphIndex = index
    }

    override fun forEachTextView(context: Context?, action: (String, CharSequence, Int) -> Unit) {
        // Reports paragraphIndex rather than originalParagraphIndex, so a later change to the
        // index shows up here.
        action(type, text, paragraphIndex)
    }
}

/** A group of fragments shown together; it takes the fragments that [accepts] allows. */
abstract class FragmentContainer(val issue: Issue, val article: Article, index: Int) : DocumentFragment() {
    val fragments: MutableList<DocumentFragment> = ArrayList()

    init {
        originalParagraphIndex = index
        paragraphIndex = index
    }

    /**
     * By default only texts are accepted. Subclasses widen this through super.accepts, so texts
     * always stay allowed.
     */
    protected open fun accepts(fragment: DocumentFragment): Boolean = fragment is FragmentText

    /**
     * When the fragment is refused, this returns false and adds nothing. A container is not a
     * FragmentText, so containers do not nest unless a subclass accepts them.
     */
    fun addFragment(fragment: DocumentFragment): Boolean = accepts(fragment) && fragments.add(fragment)

    override fun forEachTextView(context: Context?, action: (String, CharSequence, Int) -> Unit) {
        // Each child reports its own paragraph index, not the container's.
        fragments.forEach { it.forEachTextView(context, action) }
    }
}

/** Images with their texts. */
class FragmentImageContainer(issue: Issue, article: Article, index: Int) : FragmentContainer(issue, article, index) {
    override fun accepts(fragment: DocumentFragment) = super.accepts(fragment) || fragment is FragmentImageReference
}

/** Videos with their texts. */
class FragmentVideoContainer(issue: Issue, article: Article, index: Int) : FragmentContainer(issue, article, index) {
    override fun accepts(fragment: DocumentFragment) = super.accepts(fragment) || fragment is FragmentVideoReference
}

/** Images and videos with their texts, shown as [presentation] says (inline when null). */
class FragmentMediaContainer(issue: Issue, article: Article, index: Int, val presentation: Presentation?) :
    FragmentContainer(issue, article, index) {
    /**
     * Accepts any reference, images and videos alike, since both extend FragmentReference.
     */
    override fun accepts(fragment: DocumentFragment) = super.accepts(fragment) || fragment is FragmentReference
}

/** A media file of the issue, named by [reference]. */
abstract class FragmentReference(val issue: Issue, val article: Article, val reference: String?, index: Int) :
    DocumentFragment() {
    init {
        originalParagraphIndex = index
        paragraphIndex = index
    }
}

/**
 * Adds no text of its own; only the image and media containers accept it.
 */
class FragmentImageReference(issue: Issue, article: Article, reference: String?, index: Int) :
    FragmentReference(issue, article, reference, index)

class FragmentVideoReference(issue: Issue, article: Article, reference: String?, index: Int) :
    FragmentReference(issue, article, reference, index)

/** A part of the article, a child article that opens on its own; it shows the part's name. */
class FragmentPart(val issue: Issue, val article: Article, index: Int) : DocumentFragment() {
    init {
        originalParagraphIndex = index
        paragraphIndex = index
    }

    override fun forEachTextView(context: Context?, action: (String, CharSequence, Int) -> Unit) {
        // A part whose name is null or empty reports nothing, so it adds no line to the
        // concatenated text.
        article.name?.takeIf { it.isNotEmpty() }?.let { action("part", it, paragraphIndex) }
    }
}

/** The control that plays the article's audio. */
class FragmentAudioControl(val issue: Issue, val article: Article) : DocumentFragment()
