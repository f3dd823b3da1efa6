/*
 * Parses a JSON string into AdsData with the shared Jackson reader, returning null for null input
 * or any parse failure.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.AdsData
import unnamed.JacksonMappers
import unnamed.Log

object AdsDataUtil {
    fun fromJson(json: String?): AdsData? {
        if (json == null) return null
        return try {
            JacksonMappers.reader().readValue(json, AdsData::class.java)
        } catch (e: Exception) {
            Log.d()
            null
        }
    }
}
