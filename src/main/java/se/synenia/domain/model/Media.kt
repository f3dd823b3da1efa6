package se.synenia.domain.model

/** An image or other file on the media host. */
data class Media(val checksum: String?, val thumbnailUrl: String?, val url: String?, val mimeType: String?, val size: Long) {
    /** Names the file: its checksum, else its address. */
    val id: String? get() = checksum ?: url
}
