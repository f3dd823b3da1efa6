/*
 * Keeps one shared AuthorityBase, chosen by the type of auth model in the app config. getAuthority
 * builds it lazily from the application's config on first use. Later calls to
 * updateAuthorityFromConfig replace it for all subsequent callers.
 */
package se.synenia.media.reader.net.authorization

import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.AppConfigResult
import se.synenia.domain.model.Expressen
import se.synenia.domain.model.NoAuthModule
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.domain.model.Spid
import se.synenia.domain.model.UserPass
import se.synenia.media.reader.AuthModuleFactory
import se.synenia.media.reader.activity.SyneniaReaderApplication

object AuthorityFactory {
    private lateinit var authority: AuthorityBase

    @JvmStatic
    fun updateAuthorityFromConfig(config: AppConfig?) {
        // Expressen and Spid are delegated to AuthModuleFactory, with NoAuthority used if it
        // returns null. A null config, or a config whose auth is null, also gives NoAuthority.
        authority = when (val auth = config?.auth) {
            is UserPass -> PrenlyAuthority()
            is OAuth2AuthorizationCode -> OAuthAuthority(auth)
            is Expressen, is Spid -> AuthModuleFactory.getCustomAuthority(auth) ?: NoAuthority()
            is NoAuthModule -> NoAuthority()
            null -> NoAuthority()
        }
    }

    /**
     * An Error result is treated like a missing config, so it yields NoAuthority.
     */
    @JvmStatic
    fun updateAuthorityFromConfig(appConfigResult: AppConfigResult) =
        updateAuthorityFromConfig(
            when (appConfigResult) {
                is AppConfigResult.Success -> appConfigResult.appConfig
                is AppConfigResult.Error -> null
            }
        )

    @JvmStatic
    fun getAuthority(): AuthorityBase {
        // Checking isInitialized avoids the exception from reading an unset lateinit, so the first
        // caller triggers the config load.
        if (!::authority.isInitialized) {
            updateAuthorityFromConfig(SyneniaReaderApplication.getAppConfig())
        }
        return authority
    }
}
