/*
 * Runs StartPageActivity from its launch intent, opened on the archive tab at a 411dp-wide phone
 * size, with a local ContentServer started and stopped around every test. setUp subscribes a
 * TestObserver to the activity-scoped ArchiveViewModel's search stream and waits for the first
 * loaded result. The helpers search, tap filter chips, read the chip texts and read the latest
 * emitted ArchiveItemData, each waiting through await until the main looper and the network work
 * settle. Tests cover layout, search, the date and title filters, paging and retry, downloads and
 * deletion, opening issues, offline handling, the login snackbar and dialogs restored after
 * recreation.
 */
package se.synenia.media.reader.screens.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.observers.TestObserver;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.event.net.InternetRestoredEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.DateUtils;
import se.synenia.media.reader.utils.Preferences;

/** The archive tab's jobs, in the start page as the launcher opens it, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class ArchiveFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The server must listen on the port the app's api_base_url points at, and tests restart it on
     * the same port after stopping it.
     */
    private final int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
    /**
     * One server per test, unlike the static one in the reader tests, so a test that stops it does
     * not affect the next test.
     */
    private ContentServer server;
    private ActivityController<StartPageActivity> controller;
    private StartPageActivity activity;
    private ArchiveFragment fragment;
    /**
     * Records every emission of the search stream in order; data() treats the newest one as the
     * current state.
     */
    private TestObserver<ArchiveItemData> results;

    @Before
    public void setUp() throws Exception {
        // Started before the activity, so the archive's first load is answered.
        server = ContentServer.start(port);
        // ARG_OPEN_TAB makes the start page open on the archive tab instead of its default tab.
        controller = Robolectric.buildActivity(StartPageActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).putExtra(StartPageActivity.ARG_OPEN_TAB, TabPage.TabPageType.ARCHIVE)).setup();
        activity = controller.get();
        // The archive fragment is added and resumed after setup returns, so the test waits until
        // it is resumed before keeping it.
        await(() -> findFragment() != null && findFragment().isResumed());
        fragment = findFragment();
        // The ViewModel is taken from the activity's scope, so this is the same instance the
        // fragment uses and the observer sees its emissions.
        results = new ViewModelProvider(activity).get(ArchiveViewModel.class).searchResultStream.test();
        // Tests start only once a result with data loaded has been emitted.
        await(() -> data() != null && data().getHasDataLoaded());
    }

    @After
    public void tearDown() {
        // The null checks cover a setUp that failed before these fields were set.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    private ArchiveFragment findFragment() {
        return (ArchiveFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArchiveFragment).findFirst().orElse(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // At most 200 rounds, about 4 s of sleeping. The condition is stored in met, so the final
        // assert uses the last check instead of evaluating it again.
        for (int i = 0; i < 200 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs once more after success to flush UI work posted along with the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(met);
    }

    private ArchiveItemData data() {
        List<ArchiveItemData> values = results.values();
        // Null until the stream has emitted anything.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private List<String> headlines() {
        // Only preview items are counted; other row types in the list are skipped.
        return data().getItems().stream().filter(item -> item instanceof PublicationPreviewAdapter.PreviewItem)
                .map(item -> ((PublicationPreviewAdapter.PreviewItem) item).entry.getHeadline()).collect(Collectors.toList());
    }

    private <T extends View> T view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private void search(String text) throws InterruptedException {
        // A finished search is recognised by a new request id, so the old one is noted before the
        // text changes.
        long before = data().getRequest().getId();
        EditText searchView = view(R.id.searchView);
        searchView.setText(text);
        // The search is sent through the keyboard's search action, as a user would send it.
        searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for both a new request and the end of its loading, so a result still loading is
        // not read as final.
        await(() -> data().getRequest().getId() != before && !data().isLoading());
    }

    private List<String> filterTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filters = view(R.id.filter_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < filters.getChildCount(); i++) {
            View item = filters.getChildAt(i);
            // Each chip is read as "label value" and trimmed, so a chip with an empty value, like
            // Clear, reads as its label alone.
            texts.add((((TextView) item.findViewById(R.id.filter_label)).getText() + " "
                    + ((TextView) item.findViewById(R.id.filter_value)).getText()).trim());
        }
        return texts;
    }

    private View filter(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // Chips by position: 0 titles, 1 from date, 2 to date, 3 clear.
        return ((RecyclerView) view(R.id.filter_list)).getChildAt(index);
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(String tag) {
        // The filter dialogs are shown in the fragment's child manager, so they are looked up
        // there by tag and cast to the caller's type.
        return (T) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    private int currentTab() {
        // Index of the start page's pager, used to see which tab a button switched to.
        return ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void opensWithTopBarSearchFiltersAndGridColumnsFromTheWidth() {
        assertEquals(Preferences.getTopbarColor(), ((ColorDrawable) view(R.id.top_bar).getBackground()).getColor());
        assertEquals("Archive", ((TextView) view(R.id.title_archive_label)).getText().toString());
        // The search field carries a drawable at index 0 of its compound drawables, the left or
        // start side.
        assertNotNull(((EditText) view(R.id.searchView)).getCompoundDrawables()[0]);
        assertEquals(List.of("Titles All titles", "From Any date", "To Any date", "Clear"), filterTexts());
        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) ((RecyclerView) view(R.id.archive_items_list)).getLayoutManager();
        // At 411dp wide the grid has two columns.
        assertEquals(2, grid.getSpanCount());
        // Switching to 731dp wide in landscape and passing the new configuration in by hand makes
        // the same layout manager use four columns.
        RuntimeEnvironment.setQualifiers("w731dp-h411dp-land");
        fragment.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(4, grid.getSpanCount());
    }

    @Test
    public void searchShowsTheIssuesWhoseNamesOrArticlesMatch() throws Exception {
        // "harbour" matches two issues through their names or their articles; a full issue name
        // matches only that issue, and "zebra" matches none.
        search("harbour");
        assertEquals(List.of("Harbour bridge opens to traffic", "Weekend by the sea"), headlines());
        search("hembygdsbladet may 2023");
        assertEquals(List.of("Hembygdsbladet May 2023"), headlines());
        search("zebra");
        assertEquals(List.of(), headlines());
        search("");
        // An empty search brings back the whole archive, 31 entries.
        assertEquals(31, data().getRequest().getTotalEntries());
    }

    @Test
    public void clearButtonShowsWithTextAndClearsAndSearchesAgain() throws Exception {
        View clear = view(R.id.clear_search_text_button);
        // The clear button is hidden but keeps its space while the field is empty.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        search("harbour");
        assertEquals(View.VISIBLE, clear.getVisibility());
        long before = data().getRequest().getId();
        // Clearing empties the field and starts a new search, seen through a new request id, which
        // brings back all 31 entries and hides the button again.
        click(clear);
        await(() -> data().getRequest().getId() != before && data().getHasDataLoaded());
        assertEquals("", ((EditText) view(R.id.searchView)).getText().toString());
        assertEquals(31, data().getRequest().getTotalEntries());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void filtersNarrowTheSearchAndClearBringsAllBack() throws Exception {
        search("harbour");
        // Chip 1 opens the from-date dialog.
        click(filter(1));
        DatePickerBottomDialog from = dialog("archive_from_date");
        DatePicker picker = from.requireView().findViewById(R.id.date_picker);
        // The picker's latest date is the start of today in local time, so no future date can be
        // chosen.
        assertEquals(new LocalDate().toDate().getTime(), picker.getMaxDate());
        // DatePicker months count from 0, so month 4 is May; this matches LocalDate(2024, 5, 1),
        // whose months count from 1.
        picker.updateDate(2024, 4, 1);
        click(from.requireView().findViewById(R.id.date_picker_ok));
        // The from date drops the older harbour hit and leaves one headline.
        await(() -> headlines().size() == 1 && !data().isLoading());
        assertEquals(List.of("Harbour bridge opens to traffic"), headlines());
        assertEquals("From " + DateUtils.toMediumDateStamp(new LocalDate(2024, 5, 1)), filterTexts().get(1));
        TextView clear = filter(3).findViewById(R.id.filter_label);
        // With a filter set, the Clear chip turns delete_red.
        assertEquals(ContextCompat.getColor(activity, R.color.delete_red), clear.getCurrentTextColor());

        // Clearing the filters restores both harbour hits, and the Clear chip turns disabled_color
        // and stops taking clicks.
        click(filter(3));
        await(() -> headlines().size() == 2);
        clear = filter(3).findViewById(R.id.filter_label);
        assertEquals(ContextCompat.getColor(activity, R.color.disabled_color), clear.getCurrentTextColor());
        assertFalse(filter(3).isClickable());

        click(filter(0));
        ArchiveTitleFilterFragment titles = dialog("archive_titles");
        // The titles dialog gets filtermode 2 in its arguments and lists three titles, each with a
        // check box.
        assertEquals(2, titles.requireArguments().getInt("filtermode"));
        ViewGroup list = titles.requireView().findViewById(R.id.title_filter_list);
        assertEquals(3, list.getChildCount());
        ((CompoundButton) list.getChildAt(0)).setChecked(false);
        click(titles.requireView().findViewById(R.id.title_filter_ok));
        await(() -> headlines().size() == 1 && !data().isLoading());
        assertEquals(List.of("Weekend by the sea"), headlines());
        assertEquals("Titles 2 selected", filterTexts().get(0));
    }

    @Test
    public void nearTheEndTheNextPageLoadsAndAnErrorRowRetries() throws Exception {
        RecyclerView grid = view(R.id.archive_items_list);
        // The first page holds 20 previews.
        assertEquals(20, headlines().size());
        // Scrolling to the last of the 20 loads the next page, bringing the total to 31, and marks
        // the stream finished.
        grid.scrollToPosition(19);
        await(() -> headlines().size() == 31);
        assertTrue(data().isFinished());

        // With the server stopped, the search ends in an error state.
        server.stop();
        search("bridge");
        assertTrue(data().isError());
        // After restarting on the same port, the retry footer at the top of the list runs the
        // search again and gets its two hits.
        server = ContentServer.start(port);
        grid.scrollToPosition(0);
        click(grid.findViewById(R.id.footer_retry));
        await(() -> headlines().size() == 2);
    }

    @Test
    public void previewsOpenTheirIssueAndDeleteAsksFirstAndTalkBackCountsOncePerRequest() throws Exception {
        ShadowAccessibilityManager accessibility = shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Touch exploration has to be on for the fragment's spoken announcements to be recorded.
        accessibility.setEnabled(true);
        accessibility.setTouchExplorationEnabled(true);
        // An issue folder is created on disk so that issue counts as downloaded, with a delete
        // button on its preview.
        File downloaded = PrenlyIssueManager.issueDir(new IssueIdentifier(1, "mp-2024-05-03"));
        assertTrue(downloaded.mkdirs());
        search("");
        RecyclerView grid = view(R.id.archive_items_list);
        grid.scrollToPosition(19);
        await(() -> headlines().size() == 31);
        // Loading two pages for one search gives one announcement, "[31 hits]"; the brackets come
        // from the event's text list.
        assertEquals(List.of("[31 hits]"), accessibility.getSentAccessibilityEvents().stream()
                .filter(e -> e.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT).map(e -> e.getText().toString()).collect(Collectors.toList()));

        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        click(first.findViewById(R.id.preview_delete));
        // The folder survives the first click because delete only asks; it goes when the dialog's
        // positive button is pressed.
        assertTrue(downloaded.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(downloaded.exists());
        // After deletion the first preview is no longer marked downloaded.
        assertFalse(((PublicationPreviewAdapter.PreviewItem) data().getItems().get(0)).downloaded);

        click(grid.findViewHolderForAdapterPosition(1).itemView);
        // Started intents are taken from the queue one by one until the one for ReplicaActivity
        // appears; any others are dropped.
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ReplicaActivity.class.getName());
        });
    }

    @Test
    public void aHitOfAFreeArchiveOnlyIssueOpensIt() throws Exception {
        // A search for the issue's full name gives a single hit, and clicking it opens that issue
        // in the reader.
        search("hembygdsbladet may 2023");
        click(((RecyclerView) view(R.id.archive_items_list)).findViewHolderForAdapterPosition(0).itemView);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(ReplicaActivity.class.getName()));
        ReplicaActivity replica = Robolectric.buildActivity(ReplicaActivity.class, next[0]).setup().get();
        // The reader built from that intent holds the issue with that name.
        assertEquals("Hembygdsbladet May 2023", replica.getIssue().getName());
    }

    @Test
    public void offlineWithNothingLoadedShowsTheErrorViewAndRestoredResetsTheStatusFilter() throws Exception {
        server.stop();
        // With the server down and nothing loaded, the no-connection event shows the error view
        // instead of the list.
        search("bridge");
        EventBus.getDefault().post(new NoInternetConnectionEvent(NoInternetCause.NO_CONNECTION));
        View holder = view(R.id.no_internet_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        // "My content" on the error view switches the start page to tab 3.
        click(holder.findViewById(R.id.connection_error_my_content));
        assertEquals(3, currentTab());
        server = ContentServer.start(port);
        // Retry hides the error view at once and, with the server back, loads the two hits.
        click(holder.findViewById(R.id.connection_error_retry));
        assertEquals(View.GONE, holder.getVisibility());
        await(() -> headlines().size() == 2);

        // Restoring the connection sets the stored archive_filter_selected to "ALL" in
        // reader_preferences.
        InternetRestoredEvent.post();
        assertEquals("ALL", app.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE)
                .getString("archive_filter_selected", null));
    }

    @Test
    public void notLoggedInTheSnackbarOffersLoginInTheSettingsTab() {
        View action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Without a login the snackbar asks the user to log in or register to search the archive.
        assertEquals(app.getString(R.string.login_or_register_to_search_archive), text.getText().toString());
        // Its action switches to tab 4.
        click(action);
        assertEquals(4, currentTab());
    }

    @Test
    public void dialogsGetTheirListenersAgainAfterRecreationAndTheAppBarExpandsOnResume() throws Exception {
        AppBarLayout appBar = view(R.id.app_bar);
        // Collapsed without animation, so the new position is set after one idle.
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appBar.getTop() < 0);
        // A pause and resume expands the bar again, bringing its top back to 0.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, appBar.getTop());

        // Chip 2 opens the to-date dialog, which stays open across the recreation.
        click(filter(2));
        controller.recreate();
        // Recreation makes new activity and fragment objects, so both references are read again
        // before use.
        activity = controller.get();
        fragment = findFragment();
        // The tab bar's selected item id is still 1 after the rebuild.
        assertEquals(1, ((BottomNavigationView) activity.findViewById(R.id.tab_bar)).getSelectedItemId());
        long before = data().getRequest().getId();
        DatePickerBottomDialog to = dialog("archive_to_date");
        ((DatePicker) to.requireView().findViewById(R.id.date_picker)).updateDate(2024, 3, 30);
        // OK on the restored dialog still starts a new search, so its listener was set again on
        // the new fragment.
        click(to.requireView().findViewById(R.id.date_picker_ok));
        await(() -> data().getRequest().getId() != before && !data().isLoading());
        assertEquals("To " + DateUtils.toMediumDateStamp(new LocalDate(2024, 4, 30)), filterTexts().get(2));
    }
}
