package se.synenia.prenlyapi.api

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import unnamed.CacheTokenManager
import unnamed.HeaderCreator
import unnamed.JacksonMappers

/**
 * Builds the client: OkHttp with the client headers (ClientHeaderCreator), the user's token and,
 * on the context-token-aware API, the context token; Retrofit with Jackson and RxJava 3.
 */
object SyneniaApiFactoryServiceBuilder {

    const val HEADER_USER_TOKEN = "Authorization"
    const val HEADER_CONTEXT_TOKEN = "X-Prenly-Context-Token"

    fun createCachedApi(configuration: RestApiConfiguration, contextTokenStorage: ContextTokenStorageProvider,
                        requestHandler: RequestInterceptor?, appVersion: String): PrenlyRestApiImpl {
        val plainApi = service(configuration.baseUrl, httpClient(configuration, appVersion, null), PrenlyRestApi::class.java)
        val cacheTokenManager = CacheTokenManager(contextTokenStorage) { plainApi.getContextToken().map { it.token } }
        val cachedApi = service(configuration.contextTokenInfo!!.apiUrl,
            httpClient(configuration, appVersion, cacheTokenManager), ContextTokenAwarePrenlyRestApi::class.java)
        return PrenlyRestApiImpl(plainApi, cachedApi, cacheTokenManager, requestHandler)
    }

    fun createNonCachedRestApi(configuration: RestApiConfiguration, requestHandler: RequestInterceptor?,
                               appVersion: String): PrenlyRestApiImpl {
        val client = httpClient(configuration, appVersion, null)
        return PrenlyRestApiImpl(service(configuration.baseUrl, client, PrenlyRestApi::class.java),
            service(configuration.baseUrl, client, ContextTokenAwarePrenlyRestApi::class.java), null, requestHandler)
    }

    /** An OkHttp client that puts the client headers and the user's token on every request. */
    fun httpClient(configuration: RestApiConfiguration, appVersion: String, cacheTokenManager: CacheTokenManager?): OkHttpClient {
        val headerCreator: HeaderCreator = ClientHeaderCreator(configuration.deviceUuid, configuration.clientId,
            configuration.clientSecret, appVersion)
        return OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            val request = chain.request().newBuilder()
            headerCreator.headers().forEach { (name, value) -> request.header(name, value) }
            configuration.userToken?.let { request.header(HEADER_USER_TOKEN, "Bearer $it") }
            cacheTokenManager?.cacheToken?.let { request.header(HEADER_CONTEXT_TOKEN, it) }
            chain.proceed(request.build())
        }).build()
    }

    private fun <S> service(baseUrl: String, client: OkHttpClient, type: Class<S>): S = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(JacksonConverterFactory.create(JacksonMappers.mapper))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
        .build()
        .create(type)
}
