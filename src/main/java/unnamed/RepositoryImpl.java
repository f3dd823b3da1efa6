/*
 * Implements the Repository contract over one REST client and hands results back in three forms: a
 * blocking ApiEmptyResponse, a blocking DataResult, or a Single, which most methods subscribe on
 * the io scheduler. Plain reads map the raw Observable through a mapper and then a
 * ResponseConverter. Other calls pack a call object and its handlers into EmptyRequest or
 * DataRequest, and executeEmptyRequest or executeDataRequest run them. Both share the error path:
 * local logout on an invalid token, a no-internet event when the cause is FileNotFoundException,
 * and analytics through handleError. User info changes flow through a BehaviorSubject.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.collections.CollectionsKt;

import org.joda.time.LocalDate;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.ContextToken;
import se.synenia.domain.model.Duration;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.PurchaseValidationParams;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.User;
import se.synenia.domain.model.UserWithLoginStatus;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.database.RepositoryIssueCacheProvider;
import se.synenia.media.reader.utils.ReaderAnalyticsProvider;
import se.synenia.media.reader.utils.RepositoryCacheProvider;
import se.synenia.media.reader.utils.RepositoryEventBusProvider;
import se.synenia.media.reader.utils.RepositoryPackageInfoProvider;
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider;
import se.synenia.media.reader.utils.RepositoryTitleStorageUtilsProvider;
import se.synenia.media.reader.utils.RepositoryUserManagerProvider;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;

public final class RepositoryImpl implements Repository {

    /**
     * Built once in the constructor, and every request method goes through this client;
     * clearContextTokenData also acts on it.
     */
    public PrenlyRestApiImpl api;

    /**
     * Collaborators passed in by the constructor; the event bus, user manager and analytics are
     * handed to every ResponseConverter and used by the shared error path.
     */
    public final IssueCache issueCacheProvider;
    public final StorageUtils storageUtilsProvider;
    public final Analytics analyticsProvider;
    public final EventBus eventBusProvider;
    public final PackageInfo packageInfoProvider;
    public final Cache cacheProvider;
    public final ConfigProvider configProvider;
    public final UserManager userManagerProvider;
    public final TitleStorageUtils titleStorageUtilsProvider;

    /**
     * Holds the same static Database.instance as every other RepositoryImpl, created by whichever
     * constructor gets there first.
     */
    public final Database database;

    /**
     * Keeps the latest UserWithLoginStatus so that each new observer gets it at once and then sees
     * later changes.
     */
    public final BehaviorSubject userInfoSubject;

    public static RepositoryImpl instance;
    public static final Object lock = new Object();

    public RepositoryImpl(RepositoryIssueCacheProvider issueCacheProvider, RepositoryStorageUtilsProvider storageUtilsProvider, ReaderAnalyticsProvider analyticsProvider, RepositoryEventBusProvider eventBusProvider, RepositoryPackageInfoProvider packageInfoProvider, RepositoryCacheProvider cacheProvider, ApiConfigs apiConfigs, RepositoryUserManagerProvider userManagerProvider, RepositoryTitleStorageUtilsProvider titleStorageUtilsProvider) {
        this.issueCacheProvider = issueCacheProvider;
        this.storageUtilsProvider = storageUtilsProvider;
        this.analyticsProvider = analyticsProvider;
        this.eventBusProvider = eventBusProvider;
        this.packageInfoProvider = packageInfoProvider;
        this.cacheProvider = cacheProvider;
        this.configProvider = apiConfigs;
        this.userManagerProvider = userManagerProvider;
        this.titleStorageUtilsProvider = titleStorageUtilsProvider;
        // The stored config must be read before the API client is built, because the session token
        // provider is seeded from its context token.
        AppConfig storedConfig = storageUtilsProvider.readStoredAppConfig();
        ContextToken contextToken;
        if (storedConfig == null) {
            // With no stored config the session starts without a context token.
            contextToken = null;
        } else {
            contextToken = storedConfig.getContextToken();
        }

        // The client gets the session token provider, the session info provider, a null third
        // argument and the app version name read from the package info.
        this.api = PrenlyRestApiImpl.Companion.getInstance(new SessionTokenProvider(apiConfigs.context, contextToken), new SessionInfoProvider(apiConfigs.sessionInfo), null, apiConfigs.packageInfo.appVersionName());
        DatabaseFactory databaseFactory = new DatabaseFactory(apiConfigs.context);
        // Shared database instance, created once under the database lock.
        Database sharedDatabase = Database.instance;
        // Double-checked creation: the first read skips the lock once the instance exists, and the
        // second read inside the lock stops two threads that both saw null from creating two
        // databases.
        if (sharedDatabase == null) {
            synchronized (Database.lock) {
                sharedDatabase = Database.instance;
                if (sharedDatabase == null) {
                    sharedDatabase = new Database(databaseFactory);
                    Database.instance = sharedDatabase;
                }
            }
        }
        this.database = sharedDatabase;
        // Created empty, so observers get nothing until notifyUserInfoChanged first runs.
        this.userInfoSubject = BehaviorSubject.create();
    }

    /**
     * doOnNext runs the result mapper on each token response as a side effect and passes the
     * response on unchanged. The converter with mode 0 yields the ApiEmptyResponse, and
     * blockingGet holds the caller's thread until the round trip ends.
     */
    @Override
    public final ApiEmptyResponse getTokenByAccessToken(String accessToken, String refreshToken, long refreshTokenValidityTime) {
        Observable<AuthenticateAccessTokenResponseTO> response = this.api.authenticateAccessToken(accessToken, refreshToken, refreshTokenValidityTime);
        Observable request = response.doOnNext(new ResultMapper(this, 1));
        return (ApiEmptyResponse) ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 0).apply(request)).blockingGet();
    }

    /**
     * Same blocking pipeline as getTokenByAccessToken, but it starts from a username and password
     * login, and the mapper is given mode 0.
     */
    @Override
    public final ApiEmptyResponse authenticate(String username, String password, boolean keepLoggedIn) {
        Observable<AuthenticateAccessTokenResponseTO> response = this.api.authenticateUsername(username, password, keepLoggedIn);
        Observable request = response.doOnNext(new ResultMapper(this, 0));
        return (ApiEmptyResponse) ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 0).apply(request)).blockingGet();
    }

    /**
     * Same blocking pipeline for an authorization code and redirect URL, with mapper mode 2.
     */
    @Override
    public final ApiEmptyResponse getTokenByAuthorizationCode(String authorizationCode, String redirectUrl) {
        Observable<AuthenticateAccessTokenResponseTO> response = this.api.authenticateAuthorizationCode(authorizationCode, redirectUrl);
        Observable request = response.doOnNext(new ResultMapper(this, 2));
        return (ApiEmptyResponse) ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 0).apply(request)).blockingGet();
    }

    /**
     * Unlike the other Single methods, there is no blocking here and no subscribeOn, so the
     * request runs on whatever thread subscribes to the returned Single.
     */
    @Override
    public final Single updateAccessToken(String accessToken, long refreshTokenValidityTime) {
        Observable response = this.api.authenticateUpdateAccessToken(accessToken, refreshTokenValidityTime);
        return (Single) response.to(new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 0));
    }

    /**
     * Runs through executeEmptyRequest without retry: the call object performs the request and the
     * two ErrorCall objects are passed as the success and error handlers.
     */
    @Override
    public final ApiEmptyResponse registerPush() {
        return this.executeEmptyRequest(new EmptyRequest(new NoArgCall(this, 0), new ErrorCall(this, 0), new ErrorCall(this, 1)), false);
    }

    @Override
    public final ApiEmptyResponse unregisterPush() {
        return this.executeEmptyRequest(new EmptyRequest(new NoArgCall(this, 3), new ErrorCall(this, 7), new ErrorCall(this, 8)), false);
    }

    /**
     * The title id list is carried inside the call object, so the request is made only when
     * executeEmptyRequest invokes it.
     */
    @Override
    public final ApiEmptyResponse registerSilentPush(List titleIds) {
        return this.executeEmptyRequest(new EmptyRequest(new RepositoryCall(23, this, titleIds), new ErrorCall(this, 2), new ErrorCall(this, 3)), false);
    }

    @Override
    public final ApiEmptyResponse unregisterSilentPush() {
        return this.executeEmptyRequest(new EmptyRequest(new NoArgCall(this, 4), new ErrorCall(this, 9), new ErrorCall(this, 10)), false);
    }

    /**
     * Blocks until the token check returns and reports the outcome as an ApiEmptyResponse from the
     * mode 0 converter.
     */
    @Override
    public final ApiEmptyResponse userTokenValid() {
        Observable response = this.api.authenticateToken();
        return (ApiEmptyResponse) ((Single) response.to(new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 0))).blockingGet();
    }

    /**
     * Pattern shared by the Single methods below: map the raw response to a domain value, convert
     * it with mode 1, and subscribe on the io scheduler. Nothing is sent until the Single is
     * subscribed.
     */
    @Override
    public final Single requestIssues(int titleId, List issueIds) {
        // The issue id list is wrapped in a CommaSeparatedList before being passed to the client.
        Observable request = this.api.requestIssues(titleId, new CommaSeparatedList<>(issueIds)).map(ResponseMapper.ISSUE_LIST_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single getArticleAudio(String issueId, int articleId) {
        Observable request = this.api.getArticleAudio(issueId, articleId).map(ResponseMapper.ARTICLE_AUDIO_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestLatestIssues(int titleId, int issueCount) {
        Observable request = this.api.requestLatestIssues(titleId, issueCount).map(ResponseMapper.ISSUE_LIST_MAPPER_B);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestIssueCollection(List titleIds, int issueCount, int page, LocalDate toDate, LocalDate fromDate) {
        Observable request = this.api.requestIssueCollection(new CommaSeparatedList<>(titleIds), issueCount, page, toDate, fromDate).map(ResponseMapper.ISSUE_COLLECTION_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    /**
     * Each domain Duration is rebuilt as an API Duration from its offset alone, keeping the input
     * order.
     */
    @Override
    public final Single requestHistoricalIssues(int titleId, List durations, int minIssueCount) {
        // collectionSizeOrDefault gives the list's own size here, so three durations give an
        // initial capacity of three. The default of 10 applies only to non-collection iterables.
        ArrayList durationList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(durations, 10));
        Iterator iterator = durations.iterator();

        while (iterator.hasNext()) {
            Duration duration = (Duration) iterator.next();
            durationList.add(se.synenia.prenlyapi.api.model.request.Duration.offset(duration.offset));
        }

        Observable request = this.api.getHistoricalIssues(titleId, durationList).map(ResponseMapper.ISSUE_INFO_LIST_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestCarouselIssues(List titleIds, int issueCountPerTitle, int daysPerIssue, boolean refresh) {
        Observable request = this.api.getCarouselIssues(new CommaSeparatedList<>(titleIds), issueCountPerTitle, daysPerIssue, refresh).map(ResponseMapper.ISSUE_LIST_MAPPER_C);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestTemplateInfo(IssueIdentifier identifier, List templateNames, boolean useCache) {
        // The mapper receives the whole identifier, not just the title id sent in the request.
        Observable request = this.api.requestTemplateInfo(identifier.getTitleId(), new CommaSeparatedList<>(templateNames)).map(new TemplateInfoMapper(identifier, 4));
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestIssueMetadata(IssueIdentifier issueIdentifier) {
        String issueId = issueIdentifier.getIssueId();
        Observable request = this.api.requestIssueMetadata(issueId).map(ResponseMapper.ISSUE_META_DATA_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single getStartPageComponentArticles(int startPageId) {
        Observable request = this.api.getStartPageComponentArticles(startPageId).map(ResponseMapper.ARTICLES_COMPONENT_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestInterstitialAds(int displayCount) {
        // The display count is both sent to the server and given to the mapper that builds the
        // result.
        Observable request = this.api.getAllActiveAds(displayCount).map(new InterstitialAdsMapper(displayCount));
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    /**
     * Only two error kinds reach analytics: the invalid token singleton, matched by equals,
     * triggers apiTokenInvalid, and a PurchaseValidationError reports its server code. Any other
     * error, including null, records nothing.
     */
    public final void handleError(ApiError error) {
        if (!(error instanceof ApiError)) {
            error = null;
        }

        boolean invalidToken = Objects.equals(error, InvalidTokenError.INSTANCE);
        Analytics analytics = this.analyticsProvider;
        if (invalidToken) {
            analytics.apiTokenInvalid();
        } else if (error instanceof PurchaseValidationError) {
            analytics.purchaseValidationFailed(((PurchaseValidationError) error).serverCode);
        }

    }

    /**
     * Blocks for the app configuration. A success returns at once. On an invalid auth token it
     * logs out locally, records the event and, when retry is true, calls itself once with retry
     * false. For example, true, then an invalid token, then a retry with false: if that also
     * fails, the result is returned without another attempt.
     */
    public final DataResult fetchAppConfiguration(boolean retry) {
        Observable request = this.api.appConfiguration().map(new ResultMapper(this, 0));
        EventBus eventBus = this.eventBusProvider;
        UserManager userManager = this.userManagerProvider;
        Analytics analytics = this.analyticsProvider;
        DataResult result = (DataResult) ((Single) new ResponseConverter(eventBus, userManager, analytics, 1).apply(request)).blockingGet();
        if (result.indicatesSuccess()) {
            return result;
        }

        // A result that is not a success is expected to carry its error here; the checks below
        // only look at its type.
        Throwable error = result.getError();
        if (error instanceof HttpError.InvalidAuthTokenError) {
            userManager.logoutLocally();
            analytics.apiTokenInvalid();
            // One more attempt after the local logout.
            if (retry) {
                return fetchAppConfiguration(false);
            }
        }

        // A no-internet event is posted only for an unreachable server whose cause is
        // FileNotFoundException. Other unreachable causes just return the failed result.
        if (error instanceof HttpError.ServerUnreachableError && error.getCause() instanceof FileNotFoundException) {
            eventBus.postNoInternetConnection();
        }

        return result;
    }

    /**
     * Public entry point, allowing one retry after an invalid auth token.
     */
    @Override
    public final DataResult requestAppConfiguration() {
        return this.fetchAppConfiguration(true);
    }

    /**
     * Runs the request once through executeDataRequest; BUNDLE_TOKEN turns the successful API
     * result into the data value.
     */
    @Override
    public final DataResult requestBundleToken(IssueIdentifier issueIdentifier, String titleGroupName, boolean useCache) {
        return executeDataRequest(this, new DataRequest(new BundleTokenCall(this, issueIdentifier, titleGroupName, 5), RequestHelpers.BUNDLE_TOKEN));
    }

    @Override
    public final DataResult requestArticleWithDocument(String issueId, Collection articleIds, boolean bundleId) {
        return executeDataRequest(this, new DataRequest(new ArticleCall(this, issueId, articleIds, bundleId, 1), RequestHelpers.ARTICLE_WITH_DOCUMENT));
    }

    @Override
    public final DataResult requestArticle(String issueId, Collection articleIds, boolean bundleId) {
        return executeDataRequest(this, new DataRequest(new ArticleCall(this, issueId, articleIds, bundleId, 0), RequestHelpers.ARTICLE));
    }

    /**
     * The handler also gets the title ids, so it can use them when processing the response.
     */
    @Override
    public final DataResult requestTitleGroups(List titleIds) {
        return executeDataRequest(this, new DataRequest(new NoArgCall(this, 2), new ProcessHandler(14, this, titleIds)));
    }

    /**
     * The call gets the identifier and useCache, and the handler gets the identifier again for
     * processing the result.
     */
    @Override
    public final DataResult requestIssue(IssueIdentifier issueIdentifier, boolean useCache) {
        return executeDataRequest(this, new DataRequest(new IssueCall(this, issueIdentifier, useCache), new ProcessHandler(13, this, issueIdentifier)));
    }

    @Override
    public final DataResult requestSupportCode(Map deviceInfo) {
        return executeDataRequest(this, new DataRequest(new RepositoryCall(24, this, deviceInfo), Handlers.SUPPORT_CODE));
    }

    /**
     * A cached value short-circuits the network, so only a null cache entry leads to a request.
     */
    @Override
    public final DataResult requestCustomStrings() {
        String cachedCustomStrings = this.cacheProvider.getCustomStrings();
        if (cachedCustomStrings != null) {
            return DataResult.success(cachedCustomStrings);
        }

        return executeDataRequest(this, new DataRequest(new NoArgCall(this, 1), new ErrorCall(this, 4)));
    }

    @Override
    public final Single requestTitles(TitlesRequestParams params) {
        Observable request = this.api.requestTitles(params.getPreferredTitleId()).map(ResponseMapper.AVAILABLE_TITLES_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    /**
     * Blocks while user details are fetched and passed through the result mapper, and reports only
     * success or failure.
     */
    @Override
    public final ApiEmptyResponse requestUserInfo() {
        Observable request = this.api.getUserDetails().map(new ResultMapper(this, 1));
        return (ApiEmptyResponse) ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 0).apply(request)).blockingGet();
    }

    /**
     * Runs once through executeDataRequest with no retry; ErrorCall 5 is used as the success
     * handler that turns the API result into data.
     */
    @Override
    public final DataResult shareArticle(String issueId, int articleId) {
        return executeDataRequest(this, new DataRequest(new ShareArticleCall(this, issueId, articleId, 1), new ErrorCall(this, 5)));
    }

    @Override
    public final DataResult shareSpread(int spreadId) {
        return executeDataRequest(this, new DataRequest(new ShareSpreadCall(spreadId, 1, this), new ErrorCall(this, 6)));
    }

    @Override
    public final Single addFavorites(int titleId) {
        Observable request = api.addFavorites(titleId).map(ResponseMapper.EMPTY_RESPONSE_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single removeFavorites(int titleId) {
        Observable request = api.removeFavorites(titleId).map(ResponseMapper.EMPTY_RESPONSE_ALT_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single transferFavorites() {
        Observable request = api.transferFavorites().map(ResponseMapper.TRANSFERRED_FAVORITES_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single searchArchiveItems(List enabledTitles, String queryText, int storageDuration, int targetDuration, LocalDate toDate, LocalDate fromDate) {
        Observable request = api.searchArchiveItems(enabledTitles, queryText, storageDuration, targetDuration, fromDate, toDate).map(ResponseMapper.ARCHIVE_SEARCH_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single logout() {
        Observable request = api.logout().map(ResponseMapper.EMPTY_RESPONSE_MAPPER_C);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single requestTitleTransferList() {
        Observable request = api.requestTitleTransferList().map(ResponseMapper.FAVORITE_TRANSFER_MAPPER);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    @Override
    public final Single checkAccess(String accessCode) {
        Observable request = api.checkAccess(accessCode).map(ResponseMapper.EMPTY_RESPONSE_MAPPER_D);
        return ((Single) new ResponseConverter(this.eventBusProvider, this.userManagerProvider, this.analyticsProvider, 1).apply(request)).subscribeOn(Schedulers.io());
    }

    /**
     * The only caller here that lets executeEmptyRequest retry once after an invalid token. The
     * null error handler means failures get no extra callback.
     */
    @Override
    public final ApiEmptyResponse sendReport(String firebaseInstanceId) {
        return this.executeEmptyRequest(new EmptyRequest(new RepositoryCall(25, this, firebaseInstanceId), Handlers.SEND_REPORT, null), true);
    }

    /**
     * No retry after an invalid token. A PurchaseValidationError failure still reaches analytics
     * with its server code through handleError.
     */
    @Override
    public final ApiEmptyResponse validatePurchase(PurchaseValidationParams purchase) {
        return this.executeEmptyRequest(new EmptyRequest(new RepositoryCall(26, this, purchase), Handlers.VALIDATE_PURCHASE, null), false);
    }

    /**
     * Creates the shared ExecutorHolder lazily with double-checked locking on its class. Runnables
     * go to its regular request executor.
     */
    @Override
    public final void postRequest(Runnable request) {
        if (ExecutorHolder.instance == null) {
            synchronized (ExecutorHolder.class) {
                if (ExecutorHolder.instance == null) {
                    ExecutorHolder.instance = new ExecutorHolder();
                }
            }
        }
        ExecutorHolder holder = ExecutorHolder.instance;
        holder.requestExecutor.submit(request);
    }

    /**
     * Shares the same lazily created holder as postRequest, but submits to the separate immediate
     * executor.
     */
    @Override
    public final void postImmediateRequest(Runnable request) {
        if (ExecutorHolder.instance == null) {
            synchronized (ExecutorHolder.class) {
                if (ExecutorHolder.instance == null) {
                    ExecutorHolder.instance = new ExecutorHolder();
                }
            }
        }
        ExecutorHolder holder = ExecutorHolder.instance;
        holder.immediateExecutor.submit(request);
    }

    /**
     * Pairs the user with the connection flag and pushes it to every current observer; it is also
     * kept for later subscribers.
     */
    @Override
    public final void notifyUserInfoChanged(User user, boolean isConnected) {
        UserWithLoginStatus status = new UserWithLoginStatus(user, isConnected);
        userInfoSubject.onNext(status);
    }

    /**
     * hide stops callers from casting back to the subject and pushing values into it.
     */
    @Override
    public final Observable observeUserInfo() {
        BehaviorSubject subject = this.userInfoSubject;
        return subject.hide();
    }

    @Override
    public final void clearContextTokenData() {
        this.api.clearContextTokenInfo();
    }

    // Runs the call; on an invalid token it logs out and, if allowed, retries once.
    public final ApiEmptyResponse executeEmptyRequest(EmptyRequest request, boolean retry) {
        // The call runs on the caller's thread, and its result is read only through its error
        // field: null means success.
        ApiResult apiResult = (ApiResult) request.call.invoke();
        ApiError error = apiResult.error;
        ApiEmptyResponse response;
        if (error == null) {
            // An exception thrown by the success handler is logged and returned as a failure
            // rather than propagated.
            try {
                request.onSuccess.invoke(apiResult);
                response = ApiEmptyResponse.success();
            } catch (Exception exception) {
                Logger.log();
                response = ApiEmptyResponse.failure(exception);
            }
        } else {
            // On an invalid token the user is logged out locally first. With retry allowed, the
            // whole request runs again with retry false and its response is returned directly,
            // skipping the error handling below for the first attempt.
            if (Objects.equals(error, InvalidTokenError.INSTANCE)) {
                this.userManagerProvider.logoutLocally();
                if (retry) {
                    return this.executeEmptyRequest(request, false);
                }
            }

            // Only a NoInternetError caused by FileNotFoundException posts the no-internet event.
            if (error instanceof NoInternetError && error.getCause() instanceof FileNotFoundException) {
                this.eventBusProvider.postNoInternetConnection();
            }

            // Analytics are recorded before the request's own error callback runs.
            this.handleError(error);
            ErrorCallback onError = request.onError;
            // Requests such as sendReport and validatePurchase pass no error handler.
            if (onError != null) {
                onError.invoke(error);
            }

            // The raw API error is converted to a network error before it reaches the caller.
            response = ApiEmptyResponse.failure(ErrorMapper.toNetworkError(error));
        }

        return response;
    }

    /**
     * Static counterpart of executeEmptyRequest that returns the value made by the success
     * handler, wrapped in a DataResult. It never retries, and the request has no error callback.
     */
    public static DataResult executeDataRequest(RepositoryImpl repository, DataRequest request) {
        ApiResult apiResult = (ApiResult) request.call.invoke();
        ApiError error = apiResult.error;
        DataResult result;
        if (error == null) {
            try {
                // The handler's return value becomes the success payload, and an exception from it
                // becomes a logged failure.
                result = DataResult.success(request.onSuccess.invoke(apiResult));
            } catch (Exception exception) {
                Logger.log();
                result = DataResult.failure(exception);
            }
        } else {
            // An invalid token still logs the user out locally, but the failed result is returned
            // without another attempt.
            if (Objects.equals(error, InvalidTokenError.INSTANCE)) {
                repository.userManagerProvider.logoutLocally();
            }

            if (error instanceof NoInternetError && error.getCause() instanceof FileNotFoundException) {
                repository.eventBusProvider.postNoInternetConnection();
            }

            repository.handleError(error);
            result = DataResult.failure(ErrorMapper.toNetworkError(error));
        }

        return result;
    }
}
