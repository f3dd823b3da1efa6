/*
 * Builds the REST API client, choosing between two builder paths based on the configuration's
 * context-token setting. When the setting is enabled, it asks the builder for the cached variant
 * wired with the context-token storage. Otherwise, or if that construction throws, it falls back
 * to the non-cached variant, which gets no token storage.
 */
package se.synenia.prenlyapi.api

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider

import unnamed.L

object RestApiFactory {

    private fun setupContextTokenRestApi(apiConfiguration: RestApiConfiguration,
                                         contextTokenStorage: ContextTokenStorageProvider,
                                         requestHandler: RequestInterceptor?,
                                         appVersion: String): PrenlyRestApiImpl {
        return SyneniaApiFactoryServiceBuilder.createCachedApi(apiConfiguration, contextTokenStorage, requestHandler, appVersion)
    }


    private fun setupRestApi(apiConfiguration: RestApiConfiguration, requestHandler: RequestInterceptor?, appVersion: String): PrenlyRestApiImpl {
        return SyneniaApiFactoryServiceBuilder.createNonCachedRestApi(apiConfiguration, requestHandler, appVersion)
    }

    fun createApi(apiConfiguration: RestApiConfiguration,
                           contextTokenStorage: ContextTokenStorageProvider,
                           requestHandler: RequestInterceptor?,
                           appVersion: String): PrenlyRestApiImpl {
        // A null contextTokenInfo counts as disabled, since null == true is false.
        if (apiConfiguration.contextTokenInfo?.isEnabled == true) {
            try {
                return setupContextTokenRestApi(apiConfiguration, contextTokenStorage,
                                                requestHandler, appVersion)
            } catch (e: Exception) {
                L.error()
            }
        }
        L.info()
        return setupRestApi(apiConfiguration, requestHandler, appVersion)
    }
}
