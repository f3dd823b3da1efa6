/*
 * A Retrofit service for sign-in, access checks, favorites, search, audio, the user profile, app
 * configuration and context tokens. Calls that only need success or failure return Completable and
 * ignore any body; the rest map the JSON body to a transfer object. The form-encoded sign-in calls
 * put their fields in the request body, where Retrofit leaves out any field whose value is null.
 */
package se.synenia.prenlyapi.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.ContextTokenTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList

/**
 * The content API on its plain base URL (Retrofit service). Paths are relative to the base URL.
 */
interface PrenlyRestApi {

    /**
     * askPolite may be null, and is then not sent.
     */
    @FormUrlEncoded
    @POST("auth/username")
    fun authenticateUsername(@Field("username") username: String, @Field("password") password: String,
                             @Field("askPolite") askPolite: Boolean?): Observable<AuthenticateAccessTokenResponseTO>

    /**
     * Exchanges an authorization code; a null redirectUri is left out of the form.
     */
    @FormUrlEncoded
    @POST("auth/code")
    fun authenticateAuthorizationCode(@Field("code") code: String,
                                      @Field("redirectUri") redirectUri: String?): Observable<AuthenticateAccessTokenResponseTO>

    /**
     * expiresAt is sent as the given number, with no unit conversion here.
     */
    @FormUrlEncoded
    @POST("auth/access-token")
    fun authenticateAccessToken(@Field("accessToken") accessToken: String, @Field("refreshToken") refreshToken: String,
                                @Field("expiresAt") expiresAt: Long): Observable<AuthenticateAccessTokenResponseTO>

    /**
     * Completes without a body, so callers learn only whether the server accepted the new token.
     */
    @FormUrlEncoded
    @POST("auth/update-access-token")
    fun authenticateUpdateAccessToken(@Field("accessToken") accessToken: String, @Field("expiresAt") expiresAt: Long): Completable

    @GET("auth/token")
    fun authenticateToken(): Completable

    /**
     * A null issueId sends the request with no query parameter.
     */
    @GET("access")
    fun checkAccess(@Query("issueId") issueId: String?): Completable

    @POST("auth/logout")
    fun logout(): Completable

    /**
     * A POST without a body; the reply is read as TransferredFavoritesTO.
     */
    @POST("favorites/transfer")
    fun transferFavorites(): Observable<TransferredFavoritesTO>

    /**
     * PUT adds and DELETE removes the same favorites/{titleId} resource.
     */
    @PUT("favorites/{titleId}")
    fun addFavorite(@Path("titleId") titleId: Int): Completable

    @DELETE("favorites/{titleId}")
    fun removeFavorite(@Path("titleId") titleId: Int): Completable

    @GET("issues/{issueId}/articles/{articleId}/audio")
    fun getArticleAudio(@Path("issueId") issueId: String, @Path("articleId") articleId: Int): Observable<ArticleAudioTO>

    /**
     * Paged by limit and offset; a null date leaves the range open on that side.
     */
    @GET("search")
    fun getSearchIssues(@Query("titleIds") titleIds: CommaSeparatedList<Int>, @Query("query") query: String,
                        @Query("fromDate") fromDate: String?, @Query("toDate") toDate: String?,
                        @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<ArchiveSearchResultTO>

    @GET("favorites/transfer-list")
    fun getTitleTransferList(): Observable<TitleTransferListTO>

    @GET("me")
    fun me(): Observable<MeTO>

    /**
     * Each map entry is added as a request header for this call only, alongside those the client
     * interceptor sets.
     */
    @GET("app-configuration")
    fun getAppConfiguration(@HeaderMap headers: Map<String, String>): Observable<AppConfigurationTO>

    /** A context token for the context-token-aware API (CacheTokenManager). */
    @GET("context-token")
    fun getContextToken(): Observable<ContextTokenTO>
}
