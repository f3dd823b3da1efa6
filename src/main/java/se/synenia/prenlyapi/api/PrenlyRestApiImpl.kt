/*
 * Routes every public API call to one of two REST clients: a plain one, or one aware of context
 * tokens. Each method passes a lambda to the inner executor, which builds the request against the
 * chosen client. Cached calls first wait on the cache-token stream when a token manager exists.
 * Unless a call opts out, each request then waits on the interceptor's initializing stream before
 * it is subscribed. Calls that only complete are turned into streams that emit a single Signal,
 * and optional dates are sent as yyyy-MM-dd strings.
 */
package se.synenia.prenlyapi.api

import android.os.Build

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.prenlyapi.api.model.request.Duration
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO

import unnamed.CacheTokenManager
import io.reactivex.rxjava3.core.Observable
import unnamed.Signal

/**
 * A null cacheTokenManager makes cached requests go straight to the cached client, and a null
 * handler removes the interceptor gate for every request.
 */
class PrenlyRestApiImpl(
    prenlyApiRest: PrenlyRestApi,
    cachedPrenlyApi: ContextTokenAwarePrenlyRestApi,
    private val cacheTokenManager: CacheTokenManager? = null, // Nullable
    val handler: RequestInterceptor?
    ) {
    /**
     * The executor is an inner class, so it reads this instance's handler and cacheTokenManager
     * whenever a request is decorated.
     */
    private val restApiRequestExecutor: RestApiRequestExecutor = RestApiRequestExecutor(prenlyApiRest, cachedPrenlyApi)
    /**
     * The pattern gives a four-digit year and zero-padded month and day, matching what the
     * endpoints receive as plain strings.
     */
    private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

    companion object {
        fun getInstance(
            restApiConfiguration: RestApiConfiguration, contextTokenStorage: ContextTokenStorageProvider,
            requestHandler: RequestInterceptor?, appVersion: String
        ): PrenlyRestApiImpl {
            // All wiring of clients, token storage and the app version is left to the factory,
            // which returns the finished instance.
            return RestApiFactory.createApi(restApiConfiguration, contextTokenStorage, requestHandler, appVersion)
        }
    }

    inner class RestApiRequestExecutor(private val nonCachedApi: PrenlyRestApi,
                                       internal val cachedApi: ContextTokenAwarePrenlyRestApi) {

        // Unless ignored, the request only starts after the interceptor's stream has emitted.
        private fun <T> executeRequestWithDecorators(requestObservable: Observable<T>, ignoreCustomHandler: Boolean): Observable<T> {
            // Because of flatMap, the request is subscribed once for each item the interceptor
            // emits. If the interceptor completes without emitting, no request is made, and its
            // errors reach the caller without any request running.
            return (
                if (!ignoreCustomHandler && handler != null) { handler.initializeRequestStream<T>()
                    .flatMap { requestObservable }
                } else { requestObservable }
            )
        }

        /**
         * This method always passes false below, so cached requests can never bypass the
         * interceptor. The resulting order is interceptor first, then cache token, then the
         * request.
         */
        fun <T> cachedApiRequest(requestBuilder: (ContextTokenAwarePrenlyRestApi) -> Observable<T>) =
            executeRequestWithDecorators(
                if (cacheTokenManager != null) {
                    // Here the request is built lazily inside flatMap, once for each cache token
                    // emitted, so it uses whatever token state exists at that moment.
                    cacheTokenManager.requestCacheTokenStream()
                        .flatMap { requestBuilder(cachedApi) }
                } else {
                    // Without a token manager the request observable is built right away, when the
                    // API method is called, although nothing is sent until subscription.
                    requestBuilder(cachedApi)
                },
                false
            )

        /**
         * The builder runs immediately against the non-cached client. Only subscription is
         * deferred by the decorators.
         */
        fun <T> nonCachedApiRequest(
            ignoreCustomHandler: Boolean = false,
            requestBuilder: (PrenlyRestApi) -> Observable<T>
        ): Observable<T> {
            return executeRequestWithDecorators(
                requestBuilder(nonCachedApi),
                ignoreCustomHandler
            )
        }
    }

    /**
     * A null date yields null, so the corresponding query value is left unset rather than
     * formatted.
     */
    private fun formatApiDate(localDate: LocalDate?) = localDate?.toString(formatter)

    fun authenticateUsername(username: String, password: String, askPolite: Boolean?) = restApiRequestExecutor.nonCachedApiRequest {
        it.authenticateUsername(username, password, askPolite)
    }

    fun authenticateAuthorizationCode(authorizationCode: String, redirectUri: String?) = restApiRequestExecutor.nonCachedApiRequest {
        it.authenticateAuthorizationCode(authorizationCode, redirectUri)
    }

    fun authenticateAccessToken(accessToken: String, refreshToken: String, expiresAt: Long) = restApiRequestExecutor.nonCachedApiRequest {
        it.authenticateAccessToken(accessToken, refreshToken, expiresAt)
    }

    /**
     * Passing true skips the interceptor, so the token update is sent without waiting on the
     * request stream gate.
     */
    fun authenticateUpdateAccessToken(accessToken: String, expiresAt: Long) = restApiRequestExecutor.nonCachedApiRequest(true) {
        // The call only completes, so a single Signal is appended to give subscribers one item
        // after success.
        it.authenticateUpdateAccessToken(accessToken, expiresAt).andThen(Observable.just(Signal))
    }

    fun authenticateToken() = restApiRequestExecutor.nonCachedApiRequest {
        it.authenticateToken().andThen(Observable.just(Signal))
    }

    fun checkAccess(issueId: String?) = restApiRequestExecutor.nonCachedApiRequest {
        it.checkAccess(issueId).andThen(Observable.just(Signal))
    }

    /**
     * Logout also skips the interceptor gate.
     */
    fun logout() = restApiRequestExecutor.nonCachedApiRequest(true) {
            it.logout().andThen(Observable.just(Signal))
        }

    fun transferFavorites() = restApiRequestExecutor.nonCachedApiRequest {
        it.transferFavorites()
    }

    fun addFavorites(titleId: Int) = restApiRequestExecutor.nonCachedApiRequest {
        it.addFavorite(titleId).andThen(Observable.just(Signal))
    }

    fun removeFavorites(titleId: Int) = restApiRequestExecutor.nonCachedApiRequest {
        it.removeFavorite(titleId).andThen(Observable.just(Signal))
    }

    fun getArticleAudio(issueId: String, articleId: Int)=restApiRequestExecutor.nonCachedApiRequest{
        it.getArticleAudio(issueId, articleId)
    }

    fun requestTitles(userPreferredTitleId: Int) = restApiRequestExecutor.cachedApiRequest {
        it.getTitles(userPreferredTitleId)
    }

    /**
     * Callers pass toDate before fromDate, but the API receives fromDate first. Keep this order
     * when adding callers.
     */
    fun requestIssueCollection(titleIds: CommaSeparatedList<Int>, limit: Int, offset: Int, toDate: LocalDate?, fromDate: LocalDate?) =
        restApiRequestExecutor.cachedApiRequest {
            it.getIssueCollection(titleIds, limit, offset, formatApiDate(fromDate), formatApiDate(toDate))
        }

    fun searchArchiveItems(enabledTitles: List<Int>, queryText: String, limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?) =
        restApiRequestExecutor.nonCachedApiRequest {
            // The title ids are wrapped in a CommaSeparatedList here, whereas other methods expect
            // callers to pass one already built.
            it.getSearchIssues(
                CommaSeparatedList(enabledTitles),
                queryText,
                formatApiDate(fromDate),
                formatApiDate(toDate),
                limit,
                offset
            )
        }

    fun requestIssues(titleId: Int, issueIds: CommaSeparatedList<String>) = restApiRequestExecutor.cachedApiRequest {
        it.getIssuesLatest(titleId, issueIds)
    }

    fun requestIssueMetadata(issueId: String) = restApiRequestExecutor.cachedApiRequest {
        it.getIssueMeta(issueId)
    }

    fun requestTemplateInfo(titleId: Int, templateNames: CommaSeparatedList<String>) = restApiRequestExecutor.cachedApiRequest {
        it.getTemplate(titleId, templateNames)
    }

    fun requestTitleTransferList() = restApiRequestExecutor.nonCachedApiRequest {
        it.getTitleTransferList()
    }

    fun requestLatestIssues(titleId: Int, limit: Int) = restApiRequestExecutor.cachedApiRequest {
        it.getLatestIssues(titleId, limit)
    }

    fun getUserDetails() = restApiRequestExecutor.nonCachedApiRequest {
        it.me()
    }

    /**
     * The device OS and the Android release string are sent as headers, and the interceptor is
     * skipped so configuration can load before any gate opens.
     */
    fun appConfiguration(): Observable<AppConfigurationTO> {
        val headers: Map<String, String> = mapOf(
                Pair("X-Prenly-Device-OS", "android"),
                Pair("X-Prenly-System-Version", Build.VERSION.RELEASE)
        )

        return restApiRequestExecutor.nonCachedApiRequest(true) {
            it.getAppConfiguration(headers)
        }
    }

    fun getAllActiveAds(displayCount: Int) = restApiRequestExecutor.cachedApiRequest {
        it.getAllActiveAds(displayCount)
    }

    fun getCarouselIssues(titleIds: CommaSeparatedList<Int>, numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean) =
        restApiRequestExecutor.cachedApiRequest {
            it.getCarouselIssues(titleIds, numberOfDays, startDay, countIssuesPerTitle)
        }

    fun getStartPageComponentArticles(componentId: Int) = restApiRequestExecutor.cachedApiRequest {
        it.getStartPageComponentArticles(componentId)
    }

    fun getHistoricalIssues(titleId: Int, durations: List<Duration>) = restApiRequestExecutor.cachedApiRequest {
        // The durations are wrapped so they are sent as a single comma-separated value.
        it.getHistoricalIssues(titleId, CommaSeparatedList(durations))
    }

    fun clearContextTokenInfo() {
        // Does nothing when no token manager was supplied.
        cacheTokenManager?.clearCacheTokenInfo()
    }
}
