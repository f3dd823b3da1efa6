/*
 * Shows the archive tab: a staggered grid of publication previews, a search field and a horizontal
 * row of filter items (titles, from date, to date, clear). onCreate takes both view models from
 * the host activity, and onCreateView and onViewCreated bind the views and adapters. onStart then
 * wires the view model streams to the views and the adapter and view events back to the view
 * model. updateItems keeps three flags (hasDataLoaded, isFinished, isOccupied) that the scroll
 * listener reads to request more pages and that decide whether the connection error view may
 * appear. Filter items open bottom dialogs whose pick and clear callbacks go back to the view
 * model; those callbacks are attached again when the dialogs are restored after recreation.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import autodispose2.AutoDispose;

import com.jakewharton.rxbinding4.internal.AlwaysTrue;
import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewEditorActionEvent;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.databinding.FragmentArchiveBinding;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.fragment.TopBarLabelFragment;
import se.synenia.media.reader.screens.ConnectionErrorViewUtil;
import se.synenia.media.reader.screens.adapter.GridItemWithPadding;
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.archive.filteradapter.FilterAdapter;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter;
import se.synenia.media.reader.talkbackmanager.TalkbackManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.utils.SnackBarHelper;

/**
 * Archive tab fragment built on TopBarLabelFragment, from which it inherits the AutoDispose scope
 * and the label handling used by newInstance and setupTopBar.
 */
public class ArchiveFragment extends TopBarLabelFragment {

    private static final String TAG = "ArchiveFragment";
    /**
     * Obtained from a ViewModelProvider keyed on the activity, so it lives as long as the activity
     * and is shared with anything else that asks that provider for ArchiveViewModel.
     */
    private ArchiveViewModel viewModel;
    private StartPageViewModel startPageViewModel;
    private PublicationPreviewAdapter archiveAdapter = null;
    private FilterAdapter filterAdapter = null;
    private RecyclerView archiveList = null;
    private StartPageActivity activity;
    private View topBar = null;
    private View searchHolder = null;
    private AppBarLayout appBar = null;
    private EditText searchView;
    private View clearSearchTextButton = null;
    private static final String DIALOG_TAG_TITLES = "archive_titles";
    private static final String DIALOG_TAG_FROM_DATE = "archive_from_date";
    private static final String DIALOG_TAG_TO_DATE = "archive_to_date";
    /**
     * These ids are given to the filter items in updateFilters and matched again in
     * filterItemClicked, so each must stay distinct and the two places must agree.
     */
    private static final int FILTER_ID_TITLES = 1;
    private static final int FILTER_ID_FROM_DATE = 2;
    private static final int FILTER_ID_TO_DATE = 3;
    private static final int FILTER_ID_CLEAR = 4;
    /**
     * Whether any archive data has arrived; while false, a NoInternetConnectionEvent may show the
     * full-screen connection error view.
     */
    private boolean hasDataLoaded = false;
    /**
     * True once the view model reports no further pages, which stops the scroll listener from
     * requesting more.
     */
    private boolean isFinished = false;
    /**
     * Blocks scroll-driven paging while a page is loading or after an error; updateItems resets it
     * from each ArchiveItemData.
     */
    private boolean isOccupied = false;
    /**
     * The next page is requested once the last visible position is within this many items of the
     * end of the list.
     */
    private static final int VISIBLE_THRESHOLD = 10;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView filterList;
    /**
     * Id of the last search request whose hit count was announced, so each request is announced at
     * most once.
     */
    private long currentRequestId = 0;
    private final TalkbackManager talkbackManager = TalkbackManager.INSTANCE;
    /**
     * Returns empty creation extras in place of the defaults a Fragment would otherwise supply.
     */
    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Resets the stored archive status filter to ALL whenever connectivity comes back.
     */
    public void onEventMainThread(InternetRestoredEvent event){
        Preferences.setArchiveFilterSelected(Preferences.StatusFilter.ALL);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each subscription is bound to the inherited scope through AutoDispose, so it is disposed
        // when that scope ends rather than being held here.
        viewModel.showSearchStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::showSearchView);

        Observable<Boolean> showClearButtonStream = viewModel.showClearButtonStream;
        // combineLatest emits only after both sources have emitted; RxBinding's textChanges emits
        // the current text on subscribe, so the button state first appears once
        // showClearButtonStream has emitted.
        Observable<Boolean> clearButtonVisibility = Observable.combineLatest(showClearButtonStream,
                RxTextView.textChanges(searchView), ArchiveFragment::isClearButtonNeeded);
        clearButtonVisibility.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onClearButtonVisibilityChanged);

        RxView.clicks(clearSearchTextButton).to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onSearchClearRequested);

        // With AlwaysTrue as the handled predicate every editor action is reported as consumed;
        // the filter then keeps only the actions that should start a search.
        Observable<TextViewEditorActionEvent> searchActions = RxTextView.editorActionEvents(searchView, AlwaysTrue.INSTANCE)
                .filter(ArchiveFragment::isSearchAction);
        searchActions.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onSearchSubmitted);

        viewModel.filters.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::updateFilters);

        viewModel.openTitleSelectorStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::openTitlesPicker);
        viewModel.showLoginMessageEventStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onShowLoginMessage);
        viewModel.openFromDateStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onOpenFromDatePicker);
        viewModel.openToDateStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onOpenToDatePicker);

        filterAdapter.itemClickStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::filterItemClicked);

        archiveAdapter.getActionStream().to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onPreviewActionReceived);

        archiveAdapter.retryClickStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onRetryClicked);

        archiveAdapter.myContentStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onOpenMyContentClicked);

        // Every search result also updates the paging flags and the screen-reader announcement in
        // updateItems.
        viewModel.searchResultStream.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::updateItems);
        // Any start page update re-applies the top bar colour and label.
        startPageViewModel.startPageViewUpdatedFlow.to(AutoDispose.autoDisposable(scope))
                .subscribe(this::onStartPageUpdated);
    }

    /**
     * Only shows the error view if nothing has loaded yet; see showConnectionErrorView.
     */
    public void onEventMainThread(NoInternetConnectionEvent event) {
        showConnectionErrorView(event.cause);
    }

    /**
     * A null DisplayDate or a null date inside it both give an empty string; otherwise the date is
     * formatted as a medium date stamp.
     */
    private String createDisplayString(DisplayDate date){
        if (date == null || date.date == null) {
            return "";
        }
        return DateUtils.toMediumDateStamp(date.date);
    }

    /**
     * Maps a filter item click to the matching view model action; unknown ids are ignored.
     */
    private void filterItemClicked(int id){
        switch (id) {
            case FILTER_ID_TITLES:
                viewModel.titlesClicked();
                break;
            case FILTER_ID_FROM_DATE:
                viewModel.fromDateClicked();
                break;
            case FILTER_ID_TO_DATE:
                viewModel.toDateClicked();
                break;
            case FILTER_ID_CLEAR:
                viewModel.clearFilterClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Number of grid columns for the current screen width; without a context it falls back to 2.
     */
    private int getSpanCount(){
        if(getContext() == null) return 2;
        Context context = getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = (displayMetrics.widthPixels / displayMetrics.density);
        int colWidth = 180;
        // Widths under two 180 dp columns still get 2 columns.
        if(screenWidthDp < 2 * colWidth){
           return 2;
       }else{
           // Example: 800 dp wide gives 800 / 180 = 4.44, truncated to 4 columns; 411 dp gives
           // 2.28, so 2.
           return (int) (screenWidthDp / colWidth);
       }
    }

    // Highest last visible adapter position over all spans of the grid
    private int getLastVisibleItemPosition() {
        int spanCount = layoutManager.getSpanCount();
        // Passing null makes the layout manager allocate an array with one entry per span; spans
        // with nothing visible report -1, which the loop ignores because it starts at 0.
        int[] lastVisiblePositions = layoutManager.findLastVisibleItemPositions(null);
        int lastVisibleItem = 0;
        for (int i = 0; i < spanCount; i++) {
            if (lastVisiblePositions[i] > lastVisibleItem) {
                lastVisibleItem = lastVisiblePositions[i];
            }
        }
        return lastVisibleItem;
    }

    private void hideConnectionErrorView() {
        fragmentArchiveBinding.noInternetHolder.getRoot().setVisibility(View.GONE);
    }

    /**
     * Used so the hit count is only spoken while the user can actually see this fragment.
     */
    private boolean isFragmentVisible() {
        return isAdded() && isVisible() && isResumed();
    }

    private static Boolean isClearButtonNeeded(Boolean showClearButton, CharSequence text) {
        // Show if the view model asks for the button,
        // or text is not empty.
        return showClearButton || !text.toString().isEmpty();
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the search field does
     * not change width as the button toggles.
     */
    private void onClearButtonVisibilityChanged(Boolean visible) {
        clearSearchTextButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing while the fragment is detached, since activity is then null.
     */
    private void onOpenMyContentClicked(PublicationPreviewAdapter.PublicationPreviewActions.OpenMyContentClickAction openMyContentClickAction) {
        if (activity != null) {
            activity.openMyContentTab();
        }
    }

    private void onStartPageUpdated(Object signal) {
        updateStartPage();
    }

    private void onShowLoginMessage(ArchiveViewModel.ShowLoginMessageEvent showLoginMessageEvent) {
        showPromptLoginMessage();
    }

    private void onOpenFromDatePicker(ArchiveViewModel.OpenDatePickerEvent openDatePickerEvent) {
        showFromDatePicker(
                openDatePickerEvent.from,
                openDatePickerEvent.to,
                openDatePickerEvent.selected
        );
    }

    private void onOpenToDatePicker(ArchiveViewModel.OpenDatePickerEvent openDatePickerEvent) {
        showToDatePicker(
                openDatePickerEvent.from,
                openDatePickerEvent.to,
                openDatePickerEvent.selected
        );
    }

    /**
     * Delete clicks go through a confirmation dialog first; every other preview action goes
     * straight to the view model.
     */
    private void onPreviewActionReceived(PublicationPreviewAdapter.PublicationPreviewActions publicationPreviewActions) {
        if (publicationPreviewActions instanceof PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction) {
            RemovableItem toDeleteItem = ((PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction) publicationPreviewActions).getItem();
            openRemoveIssueDialog(toDeleteItem);
        } else {
            viewModel.handleAction(publicationPreviewActions);
        }
    }

    /**
     * Requests the next page directly, bypassing isOccupied, which stays true after an error until
     * the next ArchiveItemData clears it.
     */
    private void onRetryClicked(PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction retryClickAction) {
        viewModel.loadNextPage();
    }

    /**
     * Deletes through the view model, then closes the confirmation dialog.
     */
    private void confirmRemoveIssue(RemovableItem item, Dialog dialog) {
        viewModel.deleteItemClicked(item);
        dialog.dismiss();
    }

    private void dispatchFromDatePicked(LocalDate date) {
        viewModel.setFromDate(date);
    }

    private void onFromDateClearRequested() {
        viewModel.clearFromDate();
    }

    private void onTitlesSelectionChanged() {
        viewModel.notifyTitlesUpdated();
    }

    private void onToDatePicked(LocalDate date) {
        viewModel.setToDate(date);
    }

    private void onToDateClearRequested() {
        viewModel.clearToDate();
    }

    private void onOpenMyContentFromError(View button) {
        if (activity != null) {
            activity.openMyContentTab();
        }
    }

    /**
     * The error view is hidden before retrying because showConnectionErrorView returns early while
     * it is visible, so a later failure could not show it again.
     */
    private void onRetryConnectionClicked(View button) {
        hideConnectionErrorView();
        viewModel.loadNextPage();
    }

    /**
     * The login page opens only if the host activity implements ArchiveFragmentListener; otherwise
     * the click does nothing.
     */
    private void onLoginButtonClicked(View loginButton) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ArchiveFragmentListener) {
            ((ArchiveFragmentListener) activity).onOpenLoginPageButtonClicked();
        }
    }

    /**
     * Implemented by the host activity to open the login page from the snackbar's login action.
     */
    public interface ArchiveFragmentListener {
        void onOpenLoginPageButtonClicked();
    }

    /**
     * Stores the label through the inherited setLabelParam before the fragment is attached.
     */
    public static ArchiveFragment newInstance(String labelParam) {
        ArchiveFragment fragment = new ArchiveFragment();
        fragment.setLabelParam(labelParam);
        return fragment;
    }

    /**
     * OK deletes the item and dismisses; the cancel callback only dismisses.
     */
    private void openRemoveIssueDialog(RemovableItem item) {
        new PrenlyDialogBuilder(
                requireActivity(),
                getString(se.synenia.media.reader.base.R.string.archive_delete_issue),
                getString(se.synenia.media.reader.base.R.string.archive_delete_issue_sub),
                dialog -> confirmRemoveIssue(item, dialog),
                Dialog::dismiss
        ).setOkButtonContentDescription(getString(se.synenia.media.reader.base.R.string.ok_delete_download)).show();
    }

    /**
     * Opens the title filter as a child fragment under DIALOG_TAG_TITLES, so onViewCreated can
     * find it again after recreation.
     */
    private void openTitlesPicker(ArchiveViewModel.OpenTitleSelectorAction action) {
        ArchiveTitleFilterFragment titleSelectBottomDialog = new ArchiveTitleFilterFragment();

        boolean showOnlySearchableItems = action.showOnlySearchableItems;
        boolean singleTitleSelection = action.isSingleTitleSelection;
        Bundle bundle = new Bundle();
        // The dialog reads filtermode as 2 when only searchable titles should be listed and 1
        // otherwise.
        bundle.putInt("filtermode", showOnlySearchableItems ? 2 : 1);
        bundle.putBoolean("singleTitleSelection",singleTitleSelection);

        titleSelectBottomDialog.setArguments(bundle);
        titleSelectBottomDialog.show(getChildFragmentManager(), DIALOG_TAG_TITLES);
        // The listener is set after show; show only schedules the transaction, so it is in place
        // before the user can pick anything.
        setupTitlesPickerListener(titleSelectBottomDialog);
    }

    /**
     * Returns without searching if the fragment is detached; otherwise it drops focus, hides the
     * keyboard and sends the field's current text as the query.
     */
    private void performSearch(TextView searchView) {
        //Hide keyboard
        if (getContext() == null) return;
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        viewModel.searchQuery(searchView.getText().toString());
    }

    /**
     * Adds the paging listener to the current RecyclerView; it is called from onViewCreated, so
     * each new view gets its own listener.
     */
    private void setUpLoadMoreListener() {
        archiveList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = getLastVisibleItemPosition();
                // Example: with 40 items and last visible position 30, 40 <= 30 + 10 holds and a
                // page is requested; at position 29 it does not.
                boolean endHasBeenReached = totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD);
                if (!isOccupied && !isFinished && endHasBeenReached) {
                    viewModel.loadNextPage();
                    // Set at once so the many onScrolled calls before the next ArchiveItemData
                    // cannot request the same page again.
                    isOccupied = true;
                }
            }
        });
    }

    /**
     * Callbacks are not saved with the dialog, so this runs both when it is opened and when it is
     * restored in onViewCreated.
     */
    private void setupFromDatePickerListeners(DatePickerBottomDialog bottomDialog) {
        bottomDialog.setDatePickListener(date -> dispatchFromDatePicked(date));
        bottomDialog.setClearListener(() -> onFromDateClearRequested());
    }

    /**
     * The selected ids are ignored; the view model is only told that the selection changed.
     */
    private void setupTitlesPickerListener(ArchiveTitleFilterFragment titleSelectBottomDialog) {
        titleSelectBottomDialog.setTitlesSelectListener(epapIds -> onTitlesSelectionChanged());
    }

    /**
     * Same pattern as the from-date picker, routed to the to-date setters.
     */
    private void setupToDatePickerListeners(DatePickerBottomDialog bottomDialog) {
        bottomDialog.setDatePickListener(date -> onToDatePicked(date));
        bottomDialog.setClearListener(() -> onToDateClearRequested());
    }

    /**
     * Applies the top bar colour from Preferences and the tab label; run on view creation and
     * again on every start page update.
     */
    private void setupTopBar() {
        if (topBar != null) {
            topBar.setBackgroundColor(Preferences.getTopbarColor());
        }
        fragmentArchiveBinding.titleArchiveLabel.setText(getFragmentLabel(se.synenia.media.reader.base.R.string.tab_title_archive));
    }

    /**
     * Returns early while the error view is showing, and shows it only if no data has loaded, so
     * the grid is not covered once content exists; the tint stays 0 when detached.
     */
    private void showConnectionErrorView(NoInternetCause cause) {
        if (fragmentArchiveBinding.noInternetHolder.getRoot().getVisibility() == View.VISIBLE) {
            return;
        }
        // Show the connection error view only while no data has been loaded
        if (!hasDataLoaded) {
            int tabBarTintColor = 0;
            if(activity != null) {
                tabBarTintColor = activity.getTabBarTintColor();
            }
            ConnectionErrorViewUtil.INSTANCE.displayConnectionErrorView(cause, fragmentArchiveBinding.noInternetHolder, this::onOpenMyContentFromError, this::onRetryConnectionClicked, tabBarTintColor);
        }
    }

    /**
     * All three DisplayDate arguments must be non-null because their date fields are read; the
     * selected date and start bound are set only when present, and the end bound falls back to
     * today.
     */
    private void showFromDatePicker(DisplayDate from, DisplayDate to, DisplayDate selectedFromDate) {
        DatePickerBottomDialog.Builder builder = new DatePickerBottomDialog.Builder();

        if (selectedFromDate.date != null) {
           builder.setSelectedDate(selectedFromDate.date);
        }

        if (from.date != null) builder.setStart(from.date);

        builder
                .setEnd(to.date != null ? to.date : LocalDate.now())
                .setTitleText(se.synenia.media.reader.base.R.string.from_date);

        DatePickerBottomDialog bottomDialog = builder.build();
        bottomDialog.show(getChildFragmentManager(), DIALOG_TAG_FROM_DATE);
        setupFromDatePickerListeners(bottomDialog);
    }

    /**
     * Snackbar prompting to log in before searching; its action goes to onLoginButtonClicked.
     */
    private void showPromptLoginMessage() {
        SnackBarHelper.showSnackBarWithAction(getString(se.synenia.media.reader.base.R.string.login_or_register_to_search_archive), getString(se.synenia.media.reader.base.R.string.login), this::onLoginButtonClicked);
    }

    /**
     * setVisibility is called only when the visibility actually changes.
     */
    private void showSearchView(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (searchHolder.getVisibility() != visibility) {
            searchHolder.setVisibility(visibility);
        }
    }

    /**
     * Mirrors showFromDatePicker: optional selected date and start bound, end bound defaulting to
     * today, titled for the to date.
     */
    private void showToDatePicker(DisplayDate from, DisplayDate to, DisplayDate selectedToDate) {
        DatePickerBottomDialog.Builder builder = new DatePickerBottomDialog.Builder();

        if (selectedToDate.date != null) {
            builder.setSelectedDate(selectedToDate.date);
        }

        if (from.date != null) builder.setStart(from.date);

        builder
                .setEnd(to.date != null ? to.date : LocalDate.now())
                .setTitleText(se.synenia.media.reader.base.R.string.to_date);

        DatePickerBottomDialog bottomDialog = builder.build();
        bottomDialog.show(getChildFragmentManager(), DIALOG_TAG_TO_DATE);
        setupToDatePickerListeners(bottomDialog);
    }

    /**
     * Changes the filter row's visibility only when it differs from the current one.
     */
    private void toggleFiltersVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (fragmentArchiveBinding.filterList.getVisibility() != visibility) {
            fragmentArchiveBinding.filterList.setVisibility(visibility);
        }
    }

    /**
     * Rebuilds the whole filter row on each emission: an optional titles item, then from, to and
     * clear. Nothing happens while detached.
     */
    private void updateFilters(ArchiveViewModel.DisplayFilters displayFilters) {
        Context context = getContext();
        if(context == null) return;
        Filters filters = displayFilters.filters;
        ArrayList<FilterAdapter.FilterItem> filterItems = new ArrayList<>();
        if(displayFilters.showTitleSelector) {
           FilterAdapter.FilterItem titlesItem = new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_TITLES)
                   .setLabel(getString(se.synenia.media.reader.base.R.string.action_titles))
                   .setValue(filters.titles.isAllSelected
                                   ? getString(se.synenia.media.reader.base.R.string.all_titles)
                                   : context.getResources().getQuantityString(se.synenia.media.reader.base.R.plurals.x_selected_plural, filters.titles.getEnabledTitles().size(), filters.titles.getEnabledTitles().size())
                   )
                   .build();
            filterItems.add(titlesItem);
        }
        FilterAdapter.FilterItem fromDate = new FilterAdapter.FilterItem.Builder(getContext(),FILTER_ID_FROM_DATE)
                .setLabel(getString(se.synenia.media.reader.base.R.string.from))
                .setValue(createDisplayString(filters.fromDate))
                .setPlaceholder(getString(se.synenia.media.reader.base.R.string.medium_date_format))
                .build();
        filterItems.add(fromDate);

        FilterAdapter.FilterItem toDate = new FilterAdapter.FilterItem
                .Builder(getContext(),FILTER_ID_TO_DATE)
                .setLabel(getString(se.synenia.media.reader.base.R.string.to))
                .setValue(createDisplayString(filters.toDate))
                .setPlaceholder(getString(se.synenia.media.reader.base.R.string.medium_date_format))
                .build();
        filterItems.add(toDate);

        // Clear is red and clickable when a non-query filter is set; otherwise it is disabled and
        // grey, so the row keeps the same number of items.
        FilterAdapter.FilterItem clearButton = filters.isNonQueryFilterSet()
                ? new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_CLEAR)
                .setLabel(getString(se.synenia.media.reader.base.R.string.button_clear))
                .setTextColor(ContextCompat.getColor(context, R.color.delete_red))
                .build()
                : new FilterAdapter.FilterItem.Builder(getContext(), FILTER_ID_CLEAR)
                .setLabel(getString(se.synenia.media.reader.base.R.string.button_clear))
                .setEnabled(false)
                .setTextColor(ContextCompat.getColor(context, R.color.disabled_color))
                .build();
        filterItems.add(clearButton);

        // The whole list is replaced, so the adapter is told that all of its data changed.
        filterAdapter.setItems(filterItems);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Set in onCreateView; the top bar label, the filter row and the error holder are all read
     * from it.
     */
    private FragmentArchiveBinding fragmentArchiveBinding;

    /**
     * Applies a search result: refreshes the paging flags, shows the filter row, announces new hit
     * counts and hands the items to the grid.
     */
    private void updateItems(ArchiveItemData data) {

        hasDataLoaded = data.getHasDataLoaded();
        isFinished = data.isFinished();
        // True while loading or after an error, so scrolling does not retry a failed page on its
        // own; the retry buttons call loadNextPage directly.
        isOccupied = data.isLoading() || data.isError();

        toggleFiltersVisibility(true);

        long previousRequestId = currentRequestId;
        // Announces only loaded data from a new request id while visible; currentRequestId is
        // updated only then, so a result that arrives while hidden is announced on a later
        // emission once the fragment is visible.
        if(data.getHasDataLoaded() && previousRequestId != data.getRequest().getId() && isFragmentVisible()){
            currentRequestId = data.getRequest().getId();
            int entriesFound = data.getRequest().getTotalEntries();
            String talkbackText = getResources().getQuantityString(se.synenia.media.reader.base.R.plurals.x_hits_plural, entriesFound, entriesFound);
            talkbackManager.talkback(talkbackText);
        }
        archiveAdapter.setItems(data.getItems());
    }


    /**
     * Clearing the field also runs a search with the empty text.
     */
    private void onSearchClearRequested(Unit signal) {
        searchView.setText("");
        performSearch(searchView);
    }


    // Enter key presses and the search or done IME actions trigger a search
    private static boolean isSearchAction(TextViewEditorActionEvent event) {
        int actionId = event.getActionId();
        KeyEvent keyEvent = event.getKeyEvent();
        // Only ACTION_DOWN counts, so one Enter press starts one search instead of also firing on
        // key up.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE;
    }


    /**
     * Searches using the view that produced the editor action.
     */
    private void onSearchSubmitted(TextViewEditorActionEvent event) {
        performSearch(event.getView());
    }


    /**
     * Keeps the activity only if it is a StartPageActivity; onCreate, the error view tint and the
     * my-content callbacks depend on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StartPageActivity) {
            activity = (StartPageActivity) context;
        }
    }

    /**
     * Recomputes the column count from the new screen width, for example after rotation, but only
     * once the grid exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (archiveList != null && layoutManager != null) {
            layoutManager.setSpanCount(getSpanCount());

        }
    }

    /**
     * View models come only from an attached StartPageActivity. The adapter is created here rather
     * than in onCreateView, so it outlives recreated views; stable ids let the grid match items
     * across updates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) return;
        startPageViewModel = new ViewModelProvider(activity).get(StartPageViewModel.class);
        viewModel = new ViewModelProvider(activity).get(ArchiveViewModel.class);
        int tabBarTintColor = 0;
        if(activity != null) {
            tabBarTintColor = activity.getTabBarTintColor();
        }
        // The tab bar tint, or 0 without an activity, is given to the view model for the retry
        // text.
        viewModel.setRetryTextColor(tabBarTintColor);
        archiveAdapter = new PublicationPreviewAdapter();
        archiveAdapter.setHasStableIds(true);
    }

    /**
     * Inflates the binding and adds a second scroll listener that reports the grid's vertical
     * offset to the start page callback, only while resumed and only if a callback is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArchiveBinding = FragmentArchiveBinding.inflate(inflater, container, false);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (onStarPageFragmentContentScrolled != null && isResumed()) {
                    int scrollOffset = recyclerView.computeVerticalScrollOffset();
                onStarPageFragmentContentScrolled.onScrolled(scrollOffset);
                }

            }
        };
        fragmentArchiveBinding.archiveItemsList.addOnScrollListener(scrollListener);
        return fragmentArchiveBinding.getRoot();
    }

    /**
     * Removes the offset-forwarding listener from the grid being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollListener!= null){
            fragmentArchiveBinding.archiveItemsList.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * Cleared so the activity callbacks can check for null after detachment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Tells the view model the page is shown and expands the app bar each time the tab resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewModel.pageLoaded();
        appBar.setExpanded(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView  = view.findViewById(R.id.searchView);
        // The search icon is wrapped and tinted with the theme's searchTextColor attribute before
        // it is placed at the field's start.
        Drawable drawable =DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_search, getContext().getTheme()));
        DrawableCompat.setTint(drawable, ColorUtils.getThemeColor(getContext(), se.synenia.media.reader.base.R.attr.searchTextColor));
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
        searchView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        searchHolder =view.findViewById(R.id.searchHolder);

        clearSearchTextButton = view.findViewById(R.id.clear_search_text_button);
        topBar = fragmentArchiveBinding.topBar;
        appBar = view.findViewById(R.id.app_bar);
        setupTopBar();
        filterList = fragmentArchiveBinding.filterList;
        filterAdapter = new FilterAdapter();
        final LinearLayoutManager filterLayout = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filterList.setLayoutManager(filterLayout);
        filterList.setAdapter(filterAdapter);
        archiveList = view.findViewById(R.id.archive_items_list);
        archiveList.addItemDecoration(new GridItemWithPadding());
        // Vertical staggered grid whose column count comes from getSpanCount and is updated in
        // onConfigurationChanged.
        layoutManager = new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        archiveList.setLayoutManager(layoutManager);
        archiveList.setItemAnimator(new PreviewItemAnimator());
        archiveList.setAdapter(archiveAdapter);
        // Dialog fragments come back after recreation without their callbacks, so the listeners
        // are attached again by tag.
        if (savedInstanceState != null) {
            // Reattach listeners to dialogs restored after recreation
            Fragment titlePickerFragment = getChildFragmentManager().findFragmentByTag(DIALOG_TAG_TITLES);
            if (titlePickerFragment != null) {
                setupTitlesPickerListener((ArchiveTitleFilterFragment) titlePickerFragment);
            }
            Fragment toPickerFragment = getChildFragmentManager().findFragmentByTag(DIALOG_TAG_TO_DATE);
            if (toPickerFragment != null) {
                setupToDatePickerListeners((DatePickerBottomDialog) toPickerFragment);
            }
            Fragment fromPickerFragment = getChildFragmentManager().findFragmentByTag(DIALOG_TAG_FROM_DATE);
            if (fromPickerFragment != null) {
                setupFromDatePickerListeners((DatePickerBottomDialog) fromPickerFragment);
            }
        }
        // Paging starts only after the layout manager exists, because the listener reads it.
        setUpLoadMoreListener();
    }


    /**
     * Start page callback fed by the scroll listener from onCreateView; null means offsets are not
     * reported.
     */
    private StartPageAdapter.OnStarPageFragmentContentScrolled onStarPageFragmentContentScrolled;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Can be set at any time; the scroll listener reads the field on each scroll event.
     */
    public void setOnContentScrolledListener(StartPageAdapter.OnStarPageFragmentContentScrolled onStarPageFragmentContentScrolled) {
        this.onStarPageFragmentContentScrolled = onStarPageFragmentContentScrolled;
    }

    /**
     * Runs setupTopBar through Dispatch.async.main rather than inline in the caller.
     */
    public void updateStartPage() {
        Dispatch.async.main(() -> {
            setupTopBar();
        });
    }
}
