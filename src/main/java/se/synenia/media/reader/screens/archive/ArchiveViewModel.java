/*
 * Holds the archive screen's filters and paged search results, and publishes them on Rx subjects
 * that the views observe. Titles are requested once, at construction. Until they arrive, a page
 * request is parked in pendingPage; onTitles then resets the title filter to all archive titles
 * and runs the parked search. Each search raises the request id and clears the hits. loadNextPage
 * asks the repository for PAGE_SIZE entries starting at the current hit count, and onPage drops
 * answers for a request that is no longer current. Repository results are observed on the main
 * thread.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

import org.joda.time.LocalDate;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.models.SearchRequest;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * The archive tab's state, shared by the activity's archive pages: the filters, and the search
 * results that the repository pages in from the content server.
 */
public class ArchiveViewModel extends AndroidViewModel {

    static final int PAGE_SIZE = 20;

    /**
     * BehaviorSubjects replay their latest value to new subscribers; the PublishSubjects below
     * send only to current ones. The search field starts shown until titles arrive.
     */
    private final BehaviorSubject<Boolean> showSearch = BehaviorSubject.createDefault(true);
    private final BehaviorSubject<Boolean> showClearButton = BehaviorSubject.createDefault(false);
    private final BehaviorSubject<DisplayFilters> displayFilters = BehaviorSubject.create();
    private final PublishSubject<OpenTitleSelectorAction> openTitleSelector = PublishSubject.create();
    private final PublishSubject<ShowLoginMessageEvent> showLoginMessage = PublishSubject.create();
    private final PublishSubject<OpenDatePickerEvent> openFromDate = PublishSubject.create();
    private final PublishSubject<OpenDatePickerEvent> openToDate = PublishSubject.create();
    /**
     * Holds the latest result, so a recreated view gets it as soon as it subscribes.
     */
    private final BehaviorSubject<ArchiveItemData> searchResult = BehaviorSubject.create();

    public final Observable<Boolean> showSearchStream = showSearch;
    public final Observable<Boolean> showClearButtonStream = showClearButton;
    public final Observable<DisplayFilters> filters = displayFilters;
    public final Observable<OpenTitleSelectorAction> openTitleSelectorStream = openTitleSelector;
    public final Observable<ShowLoginMessageEvent> showLoginMessageEventStream = showLoginMessage;
    public final Observable<OpenDatePickerEvent> openFromDateStream = openFromDate;
    public final Observable<OpenDatePickerEvent> openToDateStream = openToDate;
    public final Observable<ArchiveItemData> searchResultStream = searchResult;

    private final Repository repository = RepositoryFactory.INSTANCE.obtainRepo();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until the titles request answers. A failure leaves it empty, not null.
     */
    private List<Title> titles;
    /**
     * Built before titles are known, so the title list starts empty; onTitles replaces it with all
     * archive titles.
     */
    private Filters current = new Filters("", allTitles(), new DisplayDate(null), new DisplayDate(null));
    /**
     * Request ids start at 0. onPage compares request objects by identity, not by id.
     */
    private SearchRequest request = new SearchRequest(0, current, 0);
    private final List<PublicationPreviewAdapter.PreviewItem> hits = new ArrayList<>();
    /**
     * Starts disposed, so the first search can dispose it without a check.
     */
    private Disposable pageCall = Disposable.disposed();
    private boolean started;
    private boolean pendingPage;
    private boolean hasDataLoaded;
    /**
     * Never both true: loadNextPage clears error when it starts loading, and onPage clears
     * loading.
     */
    private boolean loading;
    private boolean error;
    private boolean finished;
    private int retryTextColor;

    public ArchiveViewModel(@NonNull Application application) {
        super(application);
        // Failures are wrapped as a failed DataResult, so onTitles runs on failure too and a
        // parked search still starts.
        disposables.add(repository.requestTitles(new TitlesRequestParams(0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTitles, failure -> onTitles(DataResult.failure(failure))));
    }

    /** The titles the archive offers; with onlySearchable, those whose texts can be searched. */
    public List<Title> getArchiveTitles(boolean onlySearchable) {
        List<Title> result = new ArrayList<>();
        // Before the titles arrive, the result is an empty list.
        for (Title title : titles != null ? titles : Collections.<Title>emptyList()) {
            if (!onlySearchable || title.isUserSearchable()) {
                result.add(title);
            }
        }
        return result;
    }

    public Filters getCurrentFilters() {
        return current;
    }

    public void setRetryTextColor(int color) {
        retryTextColor = color;
    }

    /**
     * The tab is shown: the first time, the archive is listed; each time, a user who is not logged
     * in is asked to, where the configuration wants that for the archive.
     */
    public void pageLoaded() {
        // Only the first call searches; later calls keep the hits already loaded.
        if (!started) {
            started = true;
            search();
        }
        AppConfig config = SyneniaReaderApplication.getAppConfig();
        // A missing config means no login prompt.
        if (config != null && config.getArchiveRequiresLogin() && !UserManager.INSTANCE.isLoggedIn()) {
            showLoginMessage.onNext(new ShowLoginMessageEvent());
        }
    }

    public void searchQuery(String query) {
        // The query is trimmed, so "  news " and "news" give the same search; titles and dates are
        // kept.
        setFilters(new Filters(query.trim(), current.titles, current.fromDate, current.toDate));
        search();
    }

    public void titlesClicked() {
        // A non-empty query asks the picker for searchable titles only. The picker is never
        // single-choice from here.
        openTitleSelector.onNext(new OpenTitleSelectorAction(!current.query.isEmpty(), false));
    }

    /** The from date lies before the to date, if one is set. */
    public void fromDateClicked() {
        // DisplayDate(null) is no lower bound; the current to date caps the choice.
        openFromDate.onNext(new OpenDatePickerEvent(new DisplayDate(null), current.toDate, current.fromDate));
    }

    /** The to date lies after the from date, if one is set. */
    public void toDateClicked() {
        openToDate.onNext(new OpenDatePickerEvent(current.fromDate, new DisplayDate(null), current.toDate));
    }

    public void clearFilterClicked() {
        // Does nothing when isNonQueryFilterSet is false. Otherwise titles and dates reset and the
        // query stays.
        if (!current.isNonQueryFilterSet()) {
            return;
        }
        setFilters(new Filters(current.query, allTitles(), new DisplayDate(null), new DisplayDate(null)));
        search();
    }

    public void setFromDate(LocalDate date) {
        setFilters(new Filters(current.query, current.titles, new DisplayDate(date), current.toDate));
        search();
    }

    public void clearFromDate() {
        // A null date gives a DisplayDate without a date, which loadNextPage passes on as null.
        setFromDate(null);
    }

    public void setToDate(LocalDate date) {
        setFilters(new Filters(current.query, current.titles, current.fromDate, new DisplayDate(date)));
        search();
    }

    public void clearToDate() {
        setToDate(null);
    }

    /** The titles chosen in the title picker; none, or every one, means all titles. */
    public void selectTitles(List<Integer> titleIds) {
        // A null titles list counts as all titles. So does picking at least as many ids as there
        // are titles, e.g. 5 of 5. Filters change here, but no search starts; notifyTitlesUpdated
        // starts it.
        boolean all = titleIds.isEmpty() || titles == null || titleIds.size() >= titles.size();
        setFilters(new Filters(current.query, all ? allTitles() : new Filters.Titles(titleIds, false),
                current.fromDate, current.toDate));
    }

    /**
     * Starts the search for the filters that selectTitles changed.
     */
    public void notifyTitlesUpdated() {
        search();
    }

    /** Opens a hit's issue, once downloaded: at the article, else at the page, that matched. */
    public void handleAction(PublicationPreviewActions action) {
        if (action instanceof PublicationPreviewActions.OpenClickAction) {
            PublicationPreviewAdapter.PreviewItem item = ((PublicationPreviewActions.OpenClickAction) action).item;
            // An article wins over a replica page; with neither, only the issue is given.
            IssueDownloadService.OpenRequest open = IssueDownloadService.forIssue(item.getIssueIdentifier());
            if (item.entry.getArticle() != null) {
                open.setArticleId(item.entry.getArticle().getId());
            } else if (item.entry.getReplica() != null) {
                // The page is given as its spread number plus a one-page list.
                open.setPage(item.entry.getReplica().getSpreadNo(), Collections.singletonList(item.entry.getReplica().getPageNo()));
            }
            // Other actions, delete included, are ignored here; deletes come through
            // deleteItemClicked.
            open.open();
        }
    }

    /** Deletes the downloaded issue; its hits are then shown as not downloaded. */
    public void deleteItemClicked(RemovableItem item) {
        PrenlyIssueManager.getInstance().deleteDownloadedIssue(item.getIssueIdentifier());
        // Every hit is checked against the disk again, since one issue can appear as several hits.
        // Ids and entries are kept.
        for (int i = 0; i < hits.size(); i++) {
            PublicationPreviewAdapter.PreviewItem hit = hits.get(i);
            hits.set(i, new PublicationPreviewAdapter.PreviewItem(hit.id, hit.entry, isDownloaded(hit.getIssueIdentifier())));
        }
        publishResults();
    }

    private static boolean isDownloaded(IssueIdentifier identifier) {
        // An issue counts as downloaded when its directory exists; this is checked for each hit.
        return PrenlyIssueManager.issueDir(identifier).isDirectory();
    }

    /** Loads the page after the hits so far (again, after an error). */
    public void loadNextPage() {
        // onTitles starts a new search when the titles arrive, so the parked request is replaced
        // rather than resumed.
        if (titles == null) {
            // The search waits for the titles, so that it covers only the archive's titles.
            pendingPage = true;
            return;
        }
        // Skips while a page is in flight, and once a search has loaded data and reached its end.
        // An error leaves finished false, so the retry row can call this again.
        if (loading || (finished && hasDataLoaded)) {
            return;
        }
        // The loading row is published before the call, so the grid shows it at once.
        loading = true;
        error = false;
        publishResults();
        // Captured, so onPage can tell whether a newer search has replaced it.
        SearchRequest forRequest = request;
        Filters filters = forRequest.getFilters();
        // The offset is the hit count: with 20 hits kept, the next call asks for entries from
        // index 20, up to 20 of them.
        pageCall = repository.searchArchiveItems(filters.titles.getEnabledTitles(), filters.query, PAGE_SIZE, hits.size(),
                        filters.toDate.date, filters.fromDate.date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPage(forRequest, result), failure -> onPage(forRequest, DataResult.failure(failure)));
        // Added to disposables, so onCleared cancels it; search disposes the previous page call
        // before starting.
        disposables.add(pageCall);
    }

    private void search() {
        // Drops a page still in flight. Even if its answer got through, onPage would ignore it by
        // request identity.
        pageCall.dispose();
        // The total count resets to 0, and the id rises by one for the new filters.
        request = new SearchRequest(request.getId() + 1, current, 0);
        hits.clear();
        hasDataLoaded = false;
        loading = false;
        error = false;
        finished = false;
        loadNextPage();
    }

    private void onPage(SearchRequest forRequest, DataResult<ArchiveSearchResult> result) {
        // Compared by identity. onPage replaces request after each page, so an answer is taken
        // only for the request object captured when its page was asked for.
        if (forRequest != request) {
            return;
        }
        loading = false;
        ArchiveSearchResult page = result.getData();
        // A failed result, or a success without data, shows the error row; the hits so far stay.
        if (!result.indicatesSuccess() || page == null) {
            error = true;
        } else {
            for (ArchiveSearchEntry entry : page.getEntries()) {
                // Entries without an issue or title are left out, since both are needed for the
                // issue identifier.
                if (entry.getIssue() != null && entry.getTitle() != null) {
                    boolean downloaded = isDownloaded(new IssueIdentifier(entry.getTitle().getId(), entry.getIssue().getId()));
                    // The item id is its index in hits, so ids run 0, 1, 2 and stay clear of the
                    // -1 and -2 footer ids.
                    hits.add(new PublicationPreviewAdapter.PreviewItem(hits.size(), entry, downloaded));
                }
            }
            // Keeps id and filters but records the server's total. This new object is the one the
            // next page's answer must match.
            request = new SearchRequest(request.getId(), request.getFilters(), page.getTotalCount());
            hasDataLoaded = true;
            // The search is done when a page comes back empty or hits reach the total. With a
            // total of 45, pages of 20, 20 and 5 bring hits to 45. An empty page ends the search
            // even if skipped entries kept hits below the total.
            finished = page.getEntries().isEmpty() || hits.size() >= page.getTotalCount();
        }
        publishResults();
    }

    private void onTitles(DataResult<List<Title>> result) {
        // A new list, empty on failure, so titles is non-null from here on.
        titles = new ArrayList<>();
        if (result.indicatesSuccess() && result.getData() != null) {
            for (Title title : result.getData()) {
                if (title.isVisibleInArchive()) {
                    titles.add(title);
                }
            }
        }
        // The title filter goes back to all archive titles, dropping any earlier selection; query
        // and dates stay.
        setFilters(new Filters(current.query, allTitles(), current.fromDate, current.toDate));
        // The search is hidden only when titles exist and none of them is searchable.
        showSearch.onNext(titles.isEmpty() || !getArchiveTitles(true).isEmpty());
        // Runs the search that loadNextPage parked while titles were missing.
        if (pendingPage) {
            pendingPage = false;
            search();
        }
    }

    private Filters.Titles allTitles() {
        List<Integer> ids = new ArrayList<>();
        for (Title title : titles != null ? titles : Collections.<Title>emptyList()) {
            ids.add(title.getId());
        }
        // The true flag marks the all-titles form; selectTitles builds explicit lists with false.
        return new Filters.Titles(ids, true);
    }

    private void setFilters(Filters filters) {
        current = filters;
        // The title selector shows only when there is more than one title to choose from.
        displayFilters.onNext(new DisplayFilters(filters, titles != null && titles.size() > 1));
        // The clear button follows the query only, not the title and date filters.
        showClearButton.onNext(!filters.query.isEmpty());
    }

    private void publishResults() {
        // A copy of hits, so later pages do not change a list already emitted.
        List<PublicationPreviewAdapter.Item> items = new ArrayList<>(hits);
        // At most one footer row; loading wins over error.
        if (loading) {
            items.add(new PublicationPreviewAdapter.LoadingItem());
        } else if (error) {
            items.add(new PublicationPreviewAdapter.ErrorItem(retryTextColor));
        }
        // The request carries the id and total, so observers can tell the results of a new search
        // from more pages of the same one.
        searchResult.onNext(new ArchiveItemData(request, items, hasDataLoaded, loading, error, finished));
    }

    @Override
    protected void onCleared() {
        // Cancels the titles request and any page call still running.
        disposables.dispose();
    }

    /** The filters as the filter bar shows them; the titles item only when there is a choice. */
    public static final class DisplayFilters {
        public final Filters filters;
        public final boolean showTitleSelector;

        public DisplayFilters(Filters filters, boolean showTitleSelector) {
            this.filters = filters;
            this.showTitleSelector = showTitleSelector;
        }
    }

    public static final class OpenTitleSelectorAction {
        public final boolean showOnlySearchableItems;
        public final boolean isSingleTitleSelection;

        public OpenTitleSelectorAction(boolean showOnlySearchableItems, boolean isSingleTitleSelection) {
            this.showOnlySearchableItems = showOnlySearchableItems;
            this.isSingleTitleSelection = isSingleTitleSelection;
        }
    }

    public static final class ShowLoginMessageEvent {
    }

    /** A date picker's bounds and its date; a DisplayDate without a date is no bound, or none set. */
    public static final class OpenDatePickerEvent {
        public final DisplayDate from;
        public final DisplayDate to;
        public final DisplayDate selected;

        public OpenDatePickerEvent(DisplayDate from, DisplayDate to, DisplayDate selected) {
            this.from = from;
            this.to = to;
            this.selected = selected;
        }
    }
}
