/*
 * Parses a display setting into one of three display modes.
 */
package se.synenia.media.reader.model.articlereader

/** How a media container is displayed. */
enum class Presentation {
    INLINE, GALLERY, FULLSCREEN;

    companion object {
        @JvmStatic
        fun fromString(display: String?): Presentation? = values().firstOrNull { it.name.equals(display, ignoreCase = true) }
    }
}
