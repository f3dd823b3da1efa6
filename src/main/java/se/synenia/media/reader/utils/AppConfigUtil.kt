/*
 * Converts AppConfig to and from JSON by way of the storage model. Writing maps the domain config
 * to AppConfigurationStorage and then serializes it as formatted JSON. Reading deserializes the
 * storage model and then maps it back to the domain.
 */
package se.synenia.media.reader.utils

import com.fasterxml.jackson.core.JsonProcessingException
import se.synenia.domain.model.AppConfig
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import unnamed.AppConfigDomainMapper
import unnamed.AppConfigStorageMapper
import unnamed.JacksonMappers
import unnamed.Log

object AppConfigUtil {

    fun appConfigToStorageJson(appConfig: AppConfig): String {
        return try {
            val appConfigurationStorage: AppConfigurationStorage =
                AppConfigStorageMapper.toStorage(appConfig)
            JacksonMappers.writer(true).writeValueAsString(appConfigurationStorage)
        } catch (e: JsonProcessingException) {
            // Only JsonProcessingException is caught here, and the method then returns an empty
            // string instead of throwing.
            Log.f()
            ""
        }
    }

    fun domainAppConfigFromJson(json: String?): AppConfig? {
        return if (json == null) null else try {
            val storage: AppConfigurationStorage =
                JacksonMappers.reader()
                    .readValue(
                        json,
                        AppConfigurationStorage::class.java)
            AppConfigDomainMapper.toDomain(storage)
        } catch (e: Exception) {
            Log.f()
            null
        }
    }
}
