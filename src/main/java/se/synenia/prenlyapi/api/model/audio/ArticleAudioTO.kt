package se.synenia.prenlyapi.api.model.audio

/** An article read aloud: the sound file's address, size, length in seconds and checksum. */
class ArticleAudioTO(val hash: String? = null, val fileSize: Long = 0, val duration: Int = 0, val url: String? = null)
