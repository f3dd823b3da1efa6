/*
 * A Retrofit service of read calls that return Observables. Paths are relative to the base URL the
 * client builder gives it: the context token API for the cached client, and the plain base URL
 * otherwise. Each CommaSeparatedList argument fills a single query parameter, and Retrofit leaves
 * out a query parameter whose value is null.
 */
package se.synenia.prenlyapi.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.prenlyapi.api.model.request.Duration
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO

/**
 * The cacheable part of the content API (Retrofit service), on ContextTokenInfo.apiUrl when
 * context tokens are on, else on the plain base URL.
 */
interface ContextTokenAwarePrenlyRestApi {

    @GET("titles")
    fun getTitles(@Query("userPreferredTitleId") userPreferredTitleId: Int): Observable<AvailableTitlesListResponseTO>

    /**
     * Issues of several titles, paged by limit and offset; a null fromDate or toDate sends no
     * bound on that side.
     */
    @GET("issues")
    fun getIssueCollection(@Query("titleIds") titleIds: CommaSeparatedList<Int>, @Query("limit") limit: Int,
                           @Query("offset") offset: Int, @Query("fromDate") fromDate: String?,
                           @Query("toDate") toDate: String?): Observable<IssueListTO>

    /**
     * Sends the title in the path and the issue ids as a single query parameter.
     */
    @GET("titles/{titleId}/issues")
    fun getIssuesLatest(@Path("titleId") titleId: Int, @Query("issueIds") issueIds: CommaSeparatedList<String>): Observable<IssueListTO>

    @GET("issues/{issueId}/meta")
    fun getIssueMeta(@Path("issueId") issueId: String): Observable<IssueMetaDataResponseTO>

    @GET("titles/{titleId}/templates")
    fun getTemplate(@Path("titleId") titleId: Int, @Query("names") templateNames: CommaSeparatedList<String>): Observable<TemplateResponseTO>

    @GET("titles/{titleId}/issues/latest")
    fun getLatestIssues(@Path("titleId") titleId: Int, @Query("limit") limit: Int): Observable<IssueListTO>

    @GET("ads")
    fun getAllActiveAds(@Query("displayCount") displayCount: Int): Observable<InterstitialAdsResponseTO>

    @GET("issues/carousel")
    fun getCarouselIssues(@Query("titleIds") titleIds: CommaSeparatedList<Int>, @Query("numberOfDays") numberOfDays: Int,
                          @Query("startDay") startDay: Int,
                          @Query("countIssuesPerTitle") countIssuesPerTitle: Boolean): Observable<IssueListTO>

    @GET("startpage/components/{componentId}/articles")
    fun getStartPageComponentArticles(@Path("componentId") componentId: Int): Observable<StartPageArticleDataTO>

    /**
     * All the requested durations go in the single durations parameter.
     */
    @GET("titles/{titleId}/issues/historical")
    fun getHistoricalIssues(@Path("titleId") titleId: Int,
                            @Query("durations") durations: CommaSeparatedList<Duration>): Observable<IssueListTO>
}
