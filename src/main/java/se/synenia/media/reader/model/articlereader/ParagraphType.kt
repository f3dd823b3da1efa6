/*
 * Maps a paragraph's type name to a factory that builds its fragment. Each of the four known kinds
 * yields a FragmentText tagged with its own type name, and attributes are ignored.
 */
package se.synenia.media.reader.model.articlereader

/** The kinds of paragraph an article document has; an unknown kind shows nothing. */
enum class ParagraphType(val typeName: String, val fragmentFactory: Factory?) {
    BODY("body", Factory { text, index, _ -> FragmentText("body", text, index) }),
    LEAD("lead", Factory { text, index, _ -> FragmentText("lead", text, index) }),
    SUBHEADLINE("subheadline", Factory { text, index, _ -> FragmentText("subheadline", text, index) }),
    QUOTE("quote", Factory { text, index, _ -> FragmentText("quote", text, index) }),
    /**
     * UNKNOWN has a null factory, so no fragment can be made for it.
     */
    UNKNOWN("", null);

    /** Makes the fragment of a paragraph from its text, its index and its attributes, if any. */
    fun interface Factory {
        fun create(text: String, index: Int, attributes: Map<String, Any>?): DocumentFragment?
    }

    companion object {
        @JvmStatic
        fun fromName(name: String): ParagraphType =
            values().firstOrNull { it != UNKNOWN && it.typeName.equals(name, ignoreCase = true) } ?: UNKNOWN
    }
}
