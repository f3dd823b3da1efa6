/*
 * Audio of an article, both in its playable form and as a size-and-length summary.
 */
package se.synenia.domain.model

/** An article read aloud. */
data class ArticleAudio(val hash: String?, val fileSize: Long, val duration: Int, val url: String?)

/** Length and size of an article's audio, as a start page article shows it. */
class ArticleAudioInfo {
    @JvmField var duration: Int = 0
    @JvmField var fileSize: Long = 0
}
