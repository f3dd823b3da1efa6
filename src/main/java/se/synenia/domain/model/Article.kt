package se.synenia.domain.model

/** An article of an issue; document is its parsed JSON document when it was asked for. */
data class Article(
    val id: Int,
    val name: String? = null,
    val slug: String = "",
    val sectionSlug: String? = null,
    val externalId: String? = null,
    val type: String? = null,
    val pageNo: Int = 0,
    val document: Any? = null,
    val documentSchema: String? = null,
    val audio: Boolean = false) {
    fun hasAudio() = audio
}
