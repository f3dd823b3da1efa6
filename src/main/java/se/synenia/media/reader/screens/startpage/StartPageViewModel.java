/*
 * Runs the start page's background work on RxJava and reports results through public
 * PublishSubjects that the activity and its fragments subscribe to. Configuration loads go through
 * fetchAppConfig, which emits a StartPageModel on appConfigData and, on success, also signals
 * startPageViewUpdatedFlow. The first success in this ViewModel's life also starts the
 * introduction sequence. Other methods fire one-off requests whose outcomes are either ignored or
 * pushed on their own subject. Every subscription goes into one CompositeDisposable that is
 * disposed in onCleared.
 */
package se.synenia.media.reader.screens.startpage;

import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * The start page's state, shared by the activity and its tab fragments: the app configuration
 * loads and the one-off requests to the activity.
 */
public class StartPageViewModel extends ViewModel {

    /**
     * PublishSubjects do not replay, so a subscriber added after an emission misses it; views must
     * subscribe before calling pageLoad or the other triggers.
     */
    public final PublishSubject<Object> openSelectedTitlePickerFlow = PublishSubject.create();
    public final PublishSubject<Boolean> removeInstructionsPageFlow = PublishSubject.create();
    public final PublishSubject<Object> openShowInstructionsFlow = PublishSubject.create();
    public final PublishSubject<IssueIdentifier> openIssueFlow = PublishSubject.create();
    public final PublishSubject<ShowFavoritesEffect> showTransferFavoritesViewStream = PublishSubject.create();
    public final PublishSubject<Boolean> displayConsentIntroFlow = PublishSubject.create();
    public final PublishSubject<StartPageModel> appConfigData = PublishSubject.create();
    public final PublishSubject<Object> reloadThumbnailsIfNeededFlow = PublishSubject.create();
    /** Emits when a fetched configuration updated the start page (its colours and labels). */
    public final PublishSubject<Object> startPageViewUpdatedFlow = PublishSubject.create();

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set on the first successful configuration so that introduce runs at most once per ViewModel,
     * even when later fetches or retries succeed.
     */
    private boolean introduced;

    private static Repository repository() {
        return RepositoryFactory.INSTANCE.obtainRepo();
    }

    /** Loads the app configuration when the page shows. */
    public void pageLoad() {
        fetchAppConfig(false);
    }

    public void retryClicked() {
        fetchAppConfig(true);
    }

    /** Fetches the configuration from the content server; the result comes on appConfigData. */
    public void fetchAppConfig(boolean forced) {
        // Both the request and toModel run on an IO thread and deliver on the main thread. An
        // exception thrown there becomes an Error model marked online with the caller's forced
        // flag, so subscribers handle both kinds of failure on appConfigData.
        disposables.add(Single.fromCallable(() -> toModel(repository().requestAppConfiguration(), forced))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                            // The model is emitted before the follow-up signals, so subscribers
                            // see the new configuration before startPageViewUpdatedFlow fires.
                            appConfigData.onNext(model);
                            if (!model.isError()) {
                                startPageViewUpdatedFlow.onNext(Boolean.TRUE);
                                if (!introduced) {
                                    introduced = true;
                                    introduce();
                                }
                            }
                        },
                        error -> appConfigData.onNext(new StartPageModel.Error(error, true, forced))));
    }

    /**
     * After the first configuration: the consent intro while the user has not chosen, the
     * onboarding once, and for a logged-in user the offer to transfer favourites of titles that
     * were merged into others.
     */
    private void introduce() {
        // Emitted each time introduce runs, as true or false, so the subscriber decides whether to
        // show the consent intro.
        displayConsentIntroFlow.onNext(ConsentManagementModuleHolder.shouldConsentBeCollected());
        if (!Preferences.instructionsShown()) {
            // The flag is stored before the emission, so the onboarding is requested only while
            // the stored preference is unset.
            Preferences.setInstructionsShown();
            openShowInstructionsFlow.onNext(Boolean.TRUE);
        }
        if (UserManager.INSTANCE.isLoggedIn()) {
            // Failures of the transfer list request are ignored, and the offer then simply does
            // not appear.
            disposables.add(repository().requestTitleTransferList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        FavoriteTransferList list = result.getData();
                        // A null list or one without previous title ids offers nothing; otherwise
                        // the effect carries the count, e.g. 3 for three previous ids.
                        if (list != null && !list.getPreviousTitleIds().isEmpty()) {
                            showTransferFavoritesViewStream.onNext(new ShowFavoritesEffect(list.getPreviousTitleIds().size()));
                        }
                    }, error -> { }));
        }
    }

    private static StartPageModel toModel(DataResult<AppConfig> result, boolean forced) {
        // A failed result and a successful one without data both count as errors; only a usable
        // configuration records that the app has started before.
        if (!result.indicatesSuccess() || result.getData() == null) {
            return new StartPageModel.Error(result.getError(), true, forced);
        }
        Preferences.setAppStartedBefore();
        return new StartPageModel.Success(result.getData(), true, forced);
    }

    /** Whether the title picker button shows: when the app offers more than one title to pick from. */
    public Observable<Boolean> showTitlePicker() {
        return Single.fromCallable(() -> {
                    // blockingGet waits inside the callable, which runs on the IO scheduler rather
                    // than the main thread.
                    DataResult<List<Title>> titles = repository().requestTitles(new TitlesRequestParams(0)).blockingGet();
                    // True only for a successful result with at least two titles; an empty list, a
                    // single title or any error (through onErrorReturnItem) gives false.
                    return titles.indicatesSuccess() && titles.getData() != null && titles.getData().size() > 1;
                })
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }

    /** Registers this device for push messages in the backend when notifications are on. */
    public void registerDeviceAndPushNotification() {
        if (Preferences.notificationsActivated()) {
            // The response and any error are ignored, and nothing is emitted.
            disposables.add(Single.fromCallable(() -> repository().registerPush())
                    .subscribeOn(Schedulers.io()).subscribe(response -> { }, error -> { }));
        }
    }

    public void transferTitles() {
        disposables.add(repository().transferFavorites().subscribeOn(Schedulers.io()).subscribe(result -> { }, error -> { }));
    }

    /** Opens the latest issue of the title. */
    public void openLatestIssue(int titleId) {
        // Asks for one issue of the title and takes the first one returned as the latest; an empty
        // or missing collection, or an error, opens nothing.
        disposables.add(repository().requestIssueCollection(Collections.singletonList(titleId), 1, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    IssueCollectionResult collection = result.getData();
                    if (collection != null && !collection.getIssues().isEmpty()) {
                        openIssueFlow.onNext(collection.getIssues().get(0).getIdentifier());
                    }
                }, error -> { }));
    }

    /** The title picker follows while the user has picked no titles and there are several to pick from. */
    public void removeInstructionsPage() {
        // Emits true when the user has picked no titles and more than one title is cached, and
        // false otherwise, e.g. false when only one title is cached.
        removeInstructionsPageFlow.onNext(Preferences.getUserTitleIds().isEmpty() && TitleCache.getTitles().size() > 1);
    }

    public void reloadThumbnailsIfNeeded() {
        reloadThumbnailsIfNeededFlow.onNext(Boolean.TRUE);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}
