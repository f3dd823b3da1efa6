/*
 * Declares every data call the app makes: sign-in and tokens, push registration, issues and
 * articles, start page data, titles, favourites, archive search, sharing, purchases and user info.
 * Each result carries either data or an error, and callers tell which with indicatesSuccess. User
 * changes flow in through notifyUserInfoChanged and out through observeUserInfo.
 */
package se.synenia.domain.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import org.joda.time.LocalDate;

import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.domain.model.startpage.ArticlesComponentData;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.prenlyapi.api.model.IssueTO;

/**
 * Where every screen gets its data (unnamed.RepositoryImpl, from RepositoryFactory.obtainRepo()).
 * Calls that return ApiEmptyResponse or DataResult block; Single and Observable ones run when
 * subscribed.
 */
public interface Repository {

    ApiEmptyResponse getTokenByAccessToken(String accessToken, String refreshToken, long refreshTokenValidityTime);

    ApiEmptyResponse authenticate(String username, String password, boolean keepLoggedIn);

    ApiEmptyResponse getTokenByAuthorizationCode(String authorizationCode, String redirectUrl);

    /**
     * Unlike the other token calls, this returns a Single, so nothing happens until it is
     * subscribed.
     */
    Single<ApiEmptyResponse> updateAccessToken(String accessToken, long refreshTokenValidityTime);

    ApiEmptyResponse registerPush();

    ApiEmptyResponse unregisterPush();

    ApiEmptyResponse registerSilentPush(List<Integer> titleIds);

    ApiEmptyResponse unregisterSilentPush();

    ApiEmptyResponse userTokenValid();

    Single<DataResult<List<IssueTO>>> requestIssues(int titleId, List<String> issueIds);

    Single<DataResult<ArticleAudio>> getArticleAudio(String issueId, int articleId);

    Single<DataResult<List<IssueTO>>> requestLatestIssues(int titleId, int issueCount);

    /**
     * page picks one page of results; IssueCollectionResult.totalCount counts issues across all
     * pages, so callers can tell whether more pages exist.
     */
    Single<DataResult<IssueCollectionResult>> requestIssueCollection(List<Integer> titleIds, int issueCount, int page, LocalDate toDate, LocalDate fromDate);

    /**
     * Each Duration is an offset in days back in time, one for each period of historical issues
     * asked for.
     */
    Single<DataResult<List<IssueInfo>>> requestHistoricalIssues(int titleId, List<Duration> durations, int minIssueCount);

    Single<DataResult<List<IssueTO>>> requestCarouselIssues(List<Integer> titleIds, int issueCountPerTitle, int daysPerIssue, boolean refresh);

    /** Templates by name, for the issue's title. */
    Single<DataResult<Map<String, String>>> requestTemplateInfo(IssueIdentifier identifier, List<String> templateNames, boolean useCache);

    Single<DataResult<IssueMetaData>> requestIssueMetadata(IssueIdentifier issueIdentifier);

    Single<DataResult<ArticlesComponentData>> getStartPageComponentArticles(int startPageId);

    Single<DataResult<List<InterstitialAd>>> requestInterstitialAds(int displayCount);

    DataResult<AppConfig> requestAppConfiguration();

    DataResult<String> requestBundleToken(IssueIdentifier issueIdentifier, String titleGroupName, boolean useCache);

    DataResult<List<Article>> requestArticleWithDocument(String issueId, Collection<Integer> articleIds, boolean bundleId);

    DataResult<List<Article>> requestArticle(String issueId, Collection<Integer> articleIds, boolean bundleId);

    DataResult<List<TitleGroup>> requestTitleGroups(List<Integer> titleIds);

    DataResult<Issue> requestIssue(IssueIdentifier issueIdentifier, boolean useCache);

    DataResult<String> requestSupportCode(Map<String, String> deviceInfo);

    DataResult<String> requestCustomStrings();

    Single<DataResult<List<Title>>> requestTitles(TitlesRequestParams params);

    ApiEmptyResponse requestUserInfo();

    /** The address to share an article by. */
    DataResult<String> shareArticle(String issueId, int articleId);

    DataResult<String> shareSpread(int spreadId);

    Single<DataResult<EmptyResponse>> addFavorites(int titleId);

    Single<DataResult<EmptyResponse>> removeFavorites(int titleId);

    /**
     * Gives the ids of the titles the server moved, while requestTitleTransferList gives the
     * favourite lists before and after a transfer.
     */
    Single<DataResult<TransferredFavorites>> transferFavorites();

    /**
     * Returns one page of hits; ArchiveSearchResult.totalCount counts hits across all pages.
     */
    Single<DataResult<ArchiveSearchResult>> searchArchiveItems(List<Integer> enabledTitles, String queryText, int storageDuration, int targetDuration, LocalDate toDate, LocalDate fromDate);

    Single<DataResult<EmptyResponse>> logout();

    Single<DataResult<FavoriteTransferList>> requestTitleTransferList();

    Single<DataResult<EmptyResponse>> checkAccess(String accessCode);

    ApiEmptyResponse sendReport(String firebaseInstanceId);

    ApiEmptyResponse validatePurchase(PurchaseValidationParams purchase);

    void postRequest(Runnable request);

    void postImmediateRequest(Runnable request);

    /**
     * The user may be null; observeUserInfo emits the same two values paired as
     * UserWithLoginStatus.
     */
    void notifyUserInfoChanged(User user, boolean isConnected);

    /**
     * Runs per subscriber, so each observer sees the changes reported after it subscribed.
     */
    Observable<UserWithLoginStatus> observeUserInfo();

    void clearContextTokenData();
}
