/*
 * Loads the app configuration once on an IO thread, turns its start page layout into a
 * HomePageModel and publishes it on uiData on the main thread. Any failure, including a missing
 * start page, instead posts an Event holding false on uiEvents. Converting also leaves an empty
 * file named by the layout's checksum. The non-null subscription doubles as the loaded-once flag
 * and is disposed when the ViewModel is cleared.
 */
package se.synenia.media.reader.screens.startpage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.job.DeleteOldStartPagesJob;
import se.synenia.media.reader.screens.startpage.model.HomePageModel;
import se.synenia.media.reader.utils.Event;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * The home page's data: the start page layout of the app configuration, with its checksums.
 * A failed load gives a refresh event instead.
 */
public class HomePageViewModel extends ViewModel {

    private final MutableLiveData<HomePageModel> uiData = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> uiEvents = new MutableLiveData<>();
    private Disposable subscription;

    public LiveData<HomePageModel> uiData() {
        return uiData;
    }

    public LiveData<Event<Boolean>> uiEvents() {
        return uiEvents;
    }

    /** Loads the home page once; later calls keep the first load. */
    public void subscribeForHomePageUiState() {
        // A second call, e.g. from a view that subscribes again after a configuration change,
        // keeps the pending or finished load and its LiveData values.
        if (subscription != null) {
            return;
        }
        subscription = Single.fromCallable(() -> toModel(RepositoryFactory.INSTANCE.obtainRepo().requestAppConfiguration()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uiData::setValue, error -> uiEvents.setValue(new Event<>(false)));
    }

    private static HomePageModel toModel(DataResult<AppConfig> result) throws IOException {
        AppConfig config = result.getData();
        // A missing configuration or start page becomes an IOException with the repository's error
        // as its cause, so the subscriber's error branch posts the refresh event.
        if (config == null || config.startPage == null) {
            throw new IOException("No start page", result.getError());
        }
        StartPageData layout = config.startPage.getLayout();
        StringBuilder description = new StringBuilder();
        for (StartPagePart part : layout.getParts()) {
            description.append(part.getClass().getSimpleName()).append(part.getParams().getTitleIds())
                    .append(part.getParams().getText()).append(';');
        }
        // The checksum is the hex form of the description's String hash, so a change in a part's
        // type, title ids or text usually changes it; a hash of -1 gives "ffffffff".
        String checksum = Integer.toHexString(description.toString().hashCode());
        // Appending the cached title ids makes this second checksum change when the cached titles
        // change, even while the layout stays the same.
        String titlesChecksum = Integer.toHexString((description.toString() + TitleCache.getTitleIds()).hashCode());
        // The applied start page is stored under its checksum; older ones are deleted after it shows.
        File stored = new File(DeleteOldStartPagesJob.startPagesDir(), checksum);
        stored.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, but an I/O failure throws and
        // is reported like a failed load.
        stored.createNewFile();
        return new HomePageModel(layout, checksum, titlesChecksum, null);
    }

    @Override
    protected void onCleared() {
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
