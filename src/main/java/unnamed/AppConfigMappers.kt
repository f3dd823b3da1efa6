/*
 * Converts between the app's configuration and its stored form, field by field: name, mediaHost
 * and the context token settings. A null context token stays null in both directions, and
 * isEnabled and enabled map onto each other.
 */
package unnamed

import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.ContextToken
import se.synenia.storage.model.appconfig.AppConfigurationStorage
import se.synenia.storage.model.appconfig.ContextTokenStorage

/** Maps the app configuration to its stored form. */
object AppConfigStorageMapper {
    fun toStorage(appConfig: AppConfig): AppConfigurationStorage = AppConfigurationStorage(
        appConfig.name,
        appConfig.mediaHost,
        appConfig.contextToken?.let { ContextTokenStorage(it.isEnabled, it.apiUrl) })
}

/** Maps the stored app configuration back to the app's. */
object AppConfigDomainMapper {
    fun toDomain(storage: AppConfigurationStorage): AppConfig = AppConfig(
        storage.name,
        storage.mediaHost,
        storage.contextToken?.let { ContextToken(it.enabled, it.apiUrl) })
}
