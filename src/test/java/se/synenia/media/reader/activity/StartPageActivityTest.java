/*
 * Integration tests that start StartPageActivity the way the launcher or a deep link would, inside
 * Robolectric, against a local content server on the port of the app's API address. Each test gets
 * a fresh server and a cleared repository from startServer. stop destroys the activity and then
 * the server, and copes with a test that never started one. The helpers poll the main looper for
 * asynchronous results, find views by text prefix, and find shown dialogs or started activities.
 * The tests cover configuration, tabs, deep links, push, permissions, onboarding, issue access and
 * downloads, events, audio, provider install, and the Titles and Settings tabs.
 */
package se.synenia.media.reader.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.pushmessages.PushMessageMetadata;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.screens.instructions.InstructionsFragment;
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import unnamed.AnalyticsService;
import unnamed.ReporterType;
import unnamed.RepositoryImpl;

/** The app's start and start page, as the manifest starts them, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The port comes from the API base URL, so a restarted server can listen on the same port the
     * app already calls.
     */
    private final int port = android.net.Uri.parse(app.getString(R.string.api_base_url)).getPort();
    private ContentServer server;
    private ActivityController<StartPageActivity> controller;

    /**
     * Runs before every test. Marking the instructions as shown means the start page is not
     * covered at start. The onboarding test clears the reader_preferences file before it starts
     * the activity.
     */
    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(port);
        // Drops the shared repository instance, so no state from an earlier test carries into this
        // one.
        RepositoryImpl.instance = null;
        Preferences.setInstructionsShown();
    }

    @After
    public void stop() {
        // Either field may be null: a test can fail before starting the activity, or it may stop
        // the server itself and fail before starting it again.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The manifest's launcher intent, so the activity starts with the intent Android would use.
     */
    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * setup() runs the lifecycle up to visible. The controller is kept for stop and for the
     * newIntent and pause calls in the tests.
     */
    private StartPageActivity start(Intent intent) {
        controller = Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
     * round so posted UI work runs. The final assert fails without a message if the condition
     * never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ViewPager2 pager(StartPageActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /**
     * Five adapter items mean the configuration's tab pages are built. Most tests wait for this
     * before acting.
     */
    private static void awaitTabs(StartPageActivity activity) throws InterruptedException {
        await(() -> pager(activity).getAdapter().getItemCount() == 5);
    }

    /**
     * A depth-first search for the first TextView whose text starts with the given prefix. A
     * prefix lets tests ignore trailing parts of a line such as a date or a symbol.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The latest dialog must be an appcompat AlertDialog. The idle lets work posted by its click
     * handler run.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launcherStartsTheStartPageInTheApplicationAndTheSplashFades() {
        Intent launch = launchIntent();
        assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(StartPageActivity.class, launch).create();
        View splash = controller.get().findViewById(R.id.splash_screen);
        assertEquals(View.VISIBLE, splash.getVisibility());
        controller.start().postCreate(null).resume().visible();
        assertTrue(app instanceof SyneniaReaderApplication);
        assertSame(controller.get(), SyneniaReaderApplication.getCurrentActivity());
        assertNotNull(SyneniaReaderApplication.getInstance().adsManager);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void configurationGivesTheStatusBarColourTheTabPagesAndTheTabBar() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        assertEquals(ColorUtils.darken(Color.parseColor("#1F4E79"), 0.15), activity.getWindow().getStatusBarColor());
        BottomNavigationView tabBar = activity.findViewById(R.id.tab_bar);
        assertEquals(5, tabBar.getMenu().size());
        assertEquals("Archive", tabBar.getMenu().getItem(1).getTitle().toString());
        assertNotNull(SyneniaReaderApplication.getAppConfig());
    }

    @Test
    public void withoutServerTheNoConfigViewShowsAndRetryBuildsTheTabs() throws Exception {
        // With the server stopped before the start, the configuration fetch fails, so the
        // no-config view appears and the pager stays empty.
        server.stop();
        StartPageActivity activity = start(launchIntent());
        View noConfig = activity.findViewById(R.id.no_app_config_view);
        await(() -> noConfig.getVisibility() == View.VISIBLE);
        assertEquals(0, pager(activity).getAdapter().getItemCount());

        // A new server on the same port. Retry must hide the no-config view at once, and the tabs
        // must appear once the fetch succeeds.
        server = ContentServer.start(port);
        activity.findViewById(R.id.retry_text).performClick();
        assertEquals(View.GONE, noConfig.getVisibility());
        awaitTabs(activity);
    }

    @Test
    public void tabsSwitchFromTheBarByTypeAndBackThenExit() throws Exception {
        // ARG_OPEN_TAB names the My content type, which must select index 3 in both the pager and
        // the bar.
        Intent launch = launchIntent().putExtra(StartPageActivity.ARG_OPEN_TAB, TabPage.TabPageType.MY_CONTENT);
        StartPageActivity activity = start(launch);
        awaitTabs(activity);
        assertEquals(3, pager(activity).getCurrentItem());
        BottomNavigationView tabBar = activity.findViewById(R.id.tab_bar);
        assertTrue(tabBar.getMenu().getItem(3).isChecked());

        // The bar item view with id 2 is clicked. The pager must follow to index 2 and that item
        // must become checked.
        tabBar.findViewById(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager(activity).getCurrentItem());
        assertTrue(tabBar.getMenu().getItem(2).isChecked());

        activity.openSettingsTab();
        assertEquals(4, pager(activity).getCurrentItem());
        // Back from another tab returns to index 0. Back on index 0 asks for confirmation, and
        // confirming finishes the activity.
        activity.onBackPressed();
        assertEquals(0, pager(activity).getCurrentItem());
        activity.onBackPressed();
        confirmLatestDialog();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startPageTabShowsTheServersIssuesTitlePickerDeleteAndOfflineView() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // getRootView is the window's root, so the search covers the whole screen and not just the
        // scroll view.
        View page = activity.findViewById(R.id.scroll_view).getRootView();
        await(() -> findText(page, "Morgonposten 3 May 2024") != null);
        await(() -> findText(page, "Harbour bridge opens to traffic") != null);

        View picker = activity.findViewById(R.id.user_title_picker_button);
        await(() -> picker.getVisibility() == View.VISIBLE);

        // Takes the first cached issue of title 1 and creates its download folder, so the delete
        // has a folder to remove.
        IssueInfo issue = IssueInfoCache.ofTitles(Collections.singletonList(1)).get(0);
        File downloaded = PrenlyIssueManager.issueDir(issue.getIdentifier());
        assertTrue(downloaded.mkdirs());
        // The remove event asks for confirmation, and confirming must delete that folder.
        EventBus.getDefault().post(new StartPageAskRemoveIssueEvent(issue));
        shadowOf(getMainLooper()).idle();
        confirmLatestDialog();
        assertFalse(downloaded.exists());

        // A no-connection event shows the offline view. Its My content button must switch the
        // pager to index 3.
        EventBus.getDefault().post(new NoInternetConnectionEvent(NoInternetCause.NO_CONNECTION));
        View offline = activity.findViewById(R.id.no_internet_holder);
        await(() -> offline.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.connection_error_my_content).performClick();
        assertEquals(3, pager(activity).getCurrentItem());
    }

    @Test
    public void issuesOfTheComponentsAreFetchedAndIssuesOfGoneTitlesDeleted() throws Exception {
        // Folders under issues are named by title id. Title 99 is not among the server's titles,
        // and title 1 is.
        File gone = new File(app.getFilesDir(), "issues/99/old");
        File kept = new File(app.getFilesDir(), "issues/1/kept");
        assertTrue(gone.mkdirs() && kept.mkdirs());
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // A pause and resume comes before the checks. Afterwards the gone title's folder must
        // disappear, the kept one must survive, and title 2's issues must reach the cache.
        controller.pause().resume();
        await(() -> !gone.exists());
        assertTrue(kept.exists());
        await(() -> !IssueInfoCache.ofTitles(Collections.singletonList(2)).isEmpty());
    }

    // The start page's flows.

    private static Intent link(String path) {
        // Builds a deep link in the app's own scheme for the given path.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("synenia-reader://open/" + path));
    }

    /**
     * Idles, then returns the first showing dialog whose standard message view starts with the
     * prefix, or null. Dialogs without that message view are skipped.
     */
    private static Dialog dialog(String message) {
        shadowOf(getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && text.getText().toString().startsWith(message)) return dialog;
        }
        return null;
    }

    /**
     * dialog is looked up again after the wait, because await only reports whether the condition
     * held.
     */
    private static Dialog awaitDialog(String message) throws InterruptedException {
        await(() -> dialog(message) != null);
        return dialog(message);
    }

    /**
     * The button is found by view id. The idle runs whatever its click posts.
     */
    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The next activity started, past the permission request. */
    private static Intent nextStarted() {
        // Intents without a component are dropped while the queue is drained. null means nothing
        // else was started.
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && started.getComponent() == null);
        return started;
    }

    /** The extras of the replica reader that was started. */
    private static String awaitReplica() throws InterruptedException {
        // The array lets the lambda keep the first intent it finds. The short-circuit stops
        // nextStarted, which consumes the queue, from being called again once an intent has
        // arrived.
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = nextStarted()) != null);
        assertEquals(ReplicaActivity.class.getName(), started[0].getComponent().getClassName());
        // The extras are turned into a string so callers can check issue ids and argument values
        // with contains.
        return started[0].getExtras().toString();
    }

    private static void login(String user) {
        assertTrue(RepositoryFactory.INSTANCE.obtainRepo().authenticate(user, user + "-secret", true).indicatesSuccess());
    }

    /**
     * The pager's fragments are tagged f plus their position, so f2 and f4 are the fragments at
     * positions 2 and 4.
     */
    private static Fragment fragment(StartPageActivity activity, String tag) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void deepLinksOpenTabsThePickerTheTitleAndIssues() throws Exception {
        // The manifest must route the deep link to the start page.
        assertEquals(StartPageActivity.class.getName(), app.getPackageManager().resolveActivity(link("search"), 0).activityInfo.name);
        login("anna");
        StartPageActivity activity = start(link("search"));
        awaitTabs(activity);
        assertEquals(1, pager(activity).getCurrentItem());
        // settings moves the pager to index 4. An unknown path leaves it where it was, still 4.
        // titles moves it to index 2.
        String[] tabs = {"settings", "nothing/here", "titles"};
        for (int i = 0; i < 3; i++) {
            controller.newIntent(link(tabs[i]));
            assertEquals(i < 2 ? 4 : 2, pager(activity).getCurrentItem());
        }
        controller.newIntent(link("title/2"));
        // title/2 must open title 2 in the Titles tab's fragment. choose-title must add the title
        // picker.
        assertEquals(2, ((TitlesOverviewFragment) fragment(activity, "f2")).getOpenTitleId());
        controller.newIntent(link("choose-title"));
        assertNotNull(fragment(activity, "title_picker"));

        // Publication, article, spread and latest links must each start the reader. latest
        // resolves to the newest issue of title 1, and only the article link carries the article
        // id argument.
        for (String issue : new String[] {"publication/1/mp-2024-05-02", "article/1/mp-2024-05-02/21", "spread/1/mp-2024-05-02/1", "latest/1"}) {
            controller.newIntent(link(issue));
            String extras = awaitReplica();
            assertTrue(extras.contains(issue.startsWith("latest") ? "mp-2024-05-03" : "mp-2024-05-02"));
            assertEquals(issue.startsWith("article"), extras.contains("arg_article_id=21"));
        }
        // This spread link of title 2 must still open the reader, with the spread id the assertion
        // names.
        controller.newIntent(link("spread/2/vm-2024-04-15/3"));
        assertTrue(awaitReplica().contains("arg_spread_id=404"));
    }

    @Test
    public void aPushMessageIsReportedAndOpensTheFirstTab() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // Leaves index 0 first, so the push intent's move back to the first tab can be seen.
        activity.openSettingsTab();
        controller.newIntent(new Intent().putExtra("push_intent", "open")
                .putExtra("push_message_metadata", new PushMessageMetadata("m-1", "2024-05-03", "News", "The bridge opens")));
        assertEquals(0, pager(activity).getCurrentItem());
        // The last recorded analytics event must carry the push message's id under
        // notification_uid.
        var events = AnalyticsService.of(ReporterType.FIREBASE).getEvents();
        assertEquals("m-1", events.get(events.size() - 1).getSecond().get("notification_uid"));
    }

    @Test
    public void notificationRationaleIsRememberedAndAGrantRegistersPush() throws Exception {
        String permission = "android.permission.POST_NOTIFICATIONS";
        // With the rationale flag set, the start shows the rationale dialog before any permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        String rationale = app.getString(R.string.notifications_permission_rationale_message);
        StartPageActivity activity = start(launchIntent());
        // Accepting the rationale makes the system request. Robolectric shows no prompt, so the
        // grant is fed back by hand, and push must then count as activated.
        click(dialog(rationale), android.R.id.button1);
        var request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        await(Preferences::notificationsActivated);

        // On the second start the permission is denied and the rationale is declined with the
        // negative button. On the third start, button 0, nothing is clicked, and the rationale
        // must no longer appear.
        for (int button : new int[] {android.R.id.button2, 0}) {
            controller.pause().stop().destroy();
            shadowOf(app).denyPermissions(permission);
            start(launchIntent());
            if (button != 0) click(dialog(rationale), button);
        }
        assertNull(dialog(rationale));
    }

    @Test
    public void onboardingStepsByDpadIntoTheTitlePickerThatStoresTitles() throws Exception {
        // Clearing this preferences file lets the instructions show at start, which the wait below
        // requires.
        app.getSharedPreferences("reader_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        StartPageActivity activity = start(launchIntent());
        View tabBar = activity.findViewById(R.id.tab_bar);
        // Waits for the instructions and for more than one cached title, so the picker later has
        // titles to list.
        await(() -> fragment(activity, "instructions") != null && TitleCache.getTitles().size() > 1);
        // While the instructions show, the tab bar and its descendants are hidden from
        // accessibility.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, tabBar.getImportantForAccessibility());
        // Right, right, left must leave the instructions on page 1, and every key must be
        // consumed.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            assertTrue(activity.onKeyUp(key, null));
        }
        assertEquals(1, ((InstructionsFragment) fragment(activity, "instructions")).getPage());
        ViewGroup components = activity.findViewById(R.id.start_page_components);
        // Five start page components. The fifth must show the no-issues text for the user's
        // titles.
        await(() -> components.getChildCount() == 5 && findText(components.getChildAt(4), app.getString(R.string.start_page_no_issues)) != null);
        View yourTitles = components.getChildAt(4);
        // Enter must close the instructions and open the title picker.
        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, null);
        await(() -> fragment(activity, "title_picker") != null && fragment(activity, "instructions") == null);
        // Back leaves the picker open, since the next lines still use its view.
        activity.onBackPressed();
        View picker = fragment(activity, "title_picker").getView();
        // Choosing the second title and pressing OK must close the picker and store only title 2.
        // It must also make the tab bar accessible again and fill the your-titles component.
        findText(picker, "Veckomagasinet").performClick();
        findText(picker, app.getString(android.R.string.ok)).performClick();
        await(() -> fragment(activity, "title_picker") == null);
        assertEquals(Collections.singleton(2), Preferences.getUserTitleIds());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, tabBar.getImportantForAccessibility());
        await(() -> findText(yourTitles, "Veckomagasinet") != null);

        // Shown again, the instructions must close on Enter and leave the tab bar accessible.
        activity.showInstructionsFragment();
        assertNotNull(fragment(activity, "instructions"));
        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, null);
        await(() -> fragment(activity, "instructions") == null);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, tabBar.getImportantForAccessibility());
    }

    @Test
    public void favouritesOfMergedTitlesAreOfferedAndTransferred() throws Exception {
        // Once the user is signed in, an offer to transfer one favourite appears. Accepting it
        // must empty the server's list of previous title ids.
        login("anna");
        start(launchIntent());
        click(awaitDialog(app.getString(R.string.transfer_favorite_body, 1)), android.R.id.button1);
        await(() -> RepositoryFactory.INSTANCE.obtainRepo().requestTitleTransferList().blockingGet().getData().getPreviousTitleIds().isEmpty());
    }

    @Test
    public void theConsentIntroShowsUntilTheUserChooses() throws Exception {
        start(launchIntent());
        // Answering the consent dialog must be remembered: the next start reaches its tabs without
        // the dialog.
        click(awaitDialog("May the app measure"), android.R.id.button1);
        controller.pause().stop().destroy();
        awaitTabs(start(launchIntent()));
        assertNull(dialog("May the app measure"));
    }

    @Test
    public void anIssueOpensOnResumeUnlessItsProgressIsCancelled() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // Uses the activity's own view model, so emitting an identifier opens the issue through
        // the same flow the UI uses.
        StartPageViewModel viewModel = new ViewModelProvider(activity).get(StartPageViewModel.class);
        // The first round cancels the progress dialog and the second leaves it. In both rounds the
        // paused activity must start nothing, and the uncancelled open must start the reader after
        // resume.
        for (boolean cancel : new boolean[] {true, false}) {
            viewModel.openIssueFlow.onNext(new IssueIdentifier(1, "mp-2024-05-02"));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            if (cancel) progress.cancel();
            controller.pause();
            // The open starts here, and its fetch ends while the activity is paused.
            shadowOf(getMainLooper()).idle();
            // A real sleep is needed because the fetch runs off the main looper. The idles around
            // it run what it posts.
            Thread.sleep(1000);
            shadowOf(getMainLooper()).idle();
            assertNull(nextStarted());
            controller.resume();
        }
        // Only one reader start must result, with no second activity.
        assertTrue(awaitReplica().contains("mp-2024-05-02"));
        assertNull(nextStarted());
    }

    @Test
    public void theRatingIsOfferedOnceFromTheTenthOpen() throws Exception {
        var ratings = app.getSharedPreferences("ratings", Context.MODE_PRIVATE);
        // Eight opens are recorded. This start must not offer a rating, and the offer must arrive
        // after the resume that follows.
        ratings.edit().putInt("app_opens", 8).commit();
        start(launchIntent());
        assertFalse(ratings.getBoolean("rating_offered", false));
        controller.pause().resume();
        await(() -> ratings.getBoolean("rating_offered", false));
    }

    @Test
    public void aPaidIssueOffersAnUnpaidPurchaseTheLoginOrSubscription() throws Exception {
        IssueIdentifier paid = new IssueIdentifier(2, "vm-2024-04-29");
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // Both issues must be cached before their links are tried.
        await(() -> IssueInfoCache.get(paid) != null && IssueInfoCache.get(new IssueIdentifier(1, "mp-2024-05-03")) != null);
        // Twice the purchase offer is accepted and answered as paid, first with no token and then
        // with one. Neither grants access: a backend error snackbar shows, no reader starts, and
        // the repository still refuses a bundle token.
        for (String token : new String[] {null, "token-1"}) {
            BillingManager.getInstance().answerNextPurchaseAsPaid(token);
            controller.newIntent(link("publication/2/vm-2024-04-29"));
            click(awaitDialog(app.getString(R.string.purchase_offer)), android.R.id.button1);
        }
        await(() -> findText(activity.getWindow().getDecorView(), app.getString(R.string.snackbar_backend_error)) != null);
        assertNull(nextStarted());
        assertFalse(RepositoryFactory.INSTANCE.obtainRepo().requestBundleToken(paid, null, false).indicatesSuccess());

        // Signed out, this issue must ask for a login. After a second test user signs in, the same
        // link must show the subscription-required dialog and no open-failed snackbar.
        controller.newIntent(link("publication/1/mp-2024-05-03"));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.login_username) != null);
        ShadowDialog.getLatestDialog().dismiss();
        login("bo");
        controller.newIntent(link("publication/1/mp-2024-05-03"));
        awaitDialog(app.getString(R.string.subscription_required));
        String failed = app.getString(R.string.snackbar_open_issue_failed);
        assertNull(findText(activity.getWindow().getDecorView(), failed));

        // The first test user opens the issue. After a local logout, the same link must ask for a
        // login again.
        login("anna");
        controller.newIntent(link("publication/1/mp-2024-05-03"));
        assertTrue(awaitReplica().contains("mp-2024-05-03"));
        UserManager.INSTANCE.logoutLocally();
        controller.newIntent(link("publication/1/mp-2024-05-03"));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.login_username) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // A sticky subscription-required event for an issue the server lacks must still show the
        // login dialog.
        EventBus.getDefault().postSticky(new SubscriptionRequiredEvent(new IssueIdentifier(2, "vm-1999-01-01"), () -> { }));
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_username));
        ShadowDialog.getLatestDialog().dismiss();
        // The title 4 link must show a dialog as well.
        controller.newIntent(link("publication/4/hb-2022-01"));
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        // The link to an issue the server lacks must fail with the open-failed snackbar. The
        // counter checks that no subscription-required event reached the bus meanwhile.
        AccessEvents access = new AccessEvents();
        EventBus.getDefault().register(access);
        controller.newIntent(link("publication/1/mp-1999-01-01"));
        await(() -> findText(activity.getWindow().getDecorView(), failed) != null);
        EventBus.getDefault().unregister(access);
        assertEquals(0, access.count);
    }

    /** Counts the access events that reach the bus. */
    public static class AccessEvents {
        /**
         * Counts each subscription-required event delivered while this object is registered.
         */
        int count;

        public void onEventMainThread(SubscriptionRequiredEvent event) {
            count++;
        }
    }

    @Test
    public void aTappedIssueLineOpensAndItsPagesAreKeptInTheIssuesFolderThatDeleteRemoves() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        View page = activity.findViewById(R.id.scroll_view);
        await(() -> findText(page, "Veckomagasinet 16/2024") != null);
        // Tapping the issue line must open the reader. The download must then reach 100 percent
        // and leave a folder that the confirmed delete removes.
        findText(page, "Veckomagasinet 16/2024").performClick();
        assertTrue(awaitReplica().contains("vm-2024-04-15"));
        IssueInfo issue = IssueInfoCache.get(new IssueIdentifier(2, "vm-2024-04-15"));
        await(() -> IssueDownloadService.getRecord(issue.getIdentifier()).getProgress() == 100);
        File folder = PrenlyIssueManager.issueDir(issue.getIdentifier());
        assertTrue(folder.isDirectory());
        EventBus.getDefault().post(new StartPageAskRemoveIssueEvent(issue));
        shadowOf(getMainLooper()).idle();
        confirmLatestDialog();
        assertFalse(folder.exists());

        // Tapping the latest issue of title 1 while signed out must ask for a login.
        findText(page, "Morgonposten 3 May 2024").performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.login_username) != null);
    }

    @Test
    public void eventsGiveTheirSnackbarsOrHideTheProgress() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // Each event pairs with the snackbar message at the same index.
        Object[] events = {new UserTokenUpdatedEvent(""), new IssueFetchFailedEvent(), new IssueBundleDownloadFailedEvent()};
        int[] messages = {R.string.error_session_expired, R.string.snackbar_open_issue_failed, R.string.fetch_issue_all_failed};
        for (int i = 0; i < 3; i++) {
            EventBus.getDefault().post(events[i]);
            String message = app.getString(messages[i]);
            await(() -> findText(activity.getWindow().getDecorView(), message) != null);
        }
        // A no-connection event must dismiss an open progress dialog.
        activity.showProgressDialog("Loading", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        EventBus.getDefault().post(new NoInternetConnectionEvent(NoInternetCause.NO_CONNECTION));
        shadowOf(getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void theAudioBarPlaysAnArticleAndHidesOnScrollDown() throws Exception {
        // Every media source reports a 62000 ms duration and no preparation delay, so the player
        // has room for its skip steps.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(62000, 0));
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        View page = activity.findViewById(R.id.scroll_view);
        await(() -> findText(page, "Harbour bridge opens to traffic ♪") != null);
        findText(page, "Harbour bridge opens to traffic ♪").performClick();
        ViewGroup bar = activity.findViewById(R.id.audio_player);
        await(() -> bar.getVisibility() == View.VISIBLE && findText(bar, "Pause") != null);
        // +15, +15 and -15 must leave the seek bar at 15, and Pause must switch the button to
        // Play.
        for (String step : new String[] {"+15", "+15", "-15", "Pause"}) {
            findText(bar, step).performClick();
        }
        assertEquals(15, ((SeekBar) bar.getChildAt(2)).getProgress());
        assertNotNull(findText(bar, "Play"));
        // A scroll down to 200 must push the bar down by its own height. Back at 0, the bar must
        // return.
        for (int y : new int[] {200, 0}) {
            page.scrollTo(0, y);
            // Robolectric draws no frame, where the window tells its scroll listeners.
            ReflectionHelpers.callInstanceMethod(page.getViewTreeObserver(), "dispatchOnScrollChanged");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(y > 0 ? bar.getHeight() : 0, bar.getTranslationY(), 0.5);
        }
        findText(bar, "Close").performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Play services present (its security provider then fails with an error that a dialog resolves). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        /**
         * The field is static and shared across tests, so the test that uses it resets it first.
         */
        static int dialogs;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int version) {
            // 0 reports Play services as available.
            return 0;
        }

        @Implementation
        protected boolean showErrorDialogFragment(Activity a, int code, int request, DialogInterface.OnCancelListener l) {
            // Counts the call and reports the error dialog as shown.
            return ++dialogs > 0;
        }
    }

    /**
     * The first failure must show one dialog. A result for request code 14141 must retry once and
     * give a second dialog. A later result with another code must not start a third.
     */
    @Test
    @Config(shadows = ShadowPlayServices.class)
    public void theProviderInstallStartsOnceAndRetriesOnce() throws Exception {
        ShadowPlayServices.dialogs = 0;
        StartPageActivity activity = start(launchIntent());
        for (int dialogs : new int[] {1, 2, 2}) {
            // A real pause gives background work time before the count is polled.
            Thread.sleep(500);
            await(() -> ShadowPlayServices.dialogs == dialogs);
            activity.onActivityResult(dialogs == 1 ? 14141 : 0, Activity.RESULT_OK, null);
            controller.pause().resume();
        }
    }

    // The Titles and Settings tabs.

    @Test
    public void theTitleLinkShowsItsIssuesNewestFirstAndOneOpens() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        // The title link must open title 1 in the Titles tab's fragment, tagged f2.
        controller.newIntent(link("title/1"));
        View tab = fragment(activity, "f2").getView();
        await(() -> findText(tab, "Morgonposten 26 April 2024") != null);
        // The parent of one issue line is the list of issues. Its first child must be the newest
        // issue, with its date appended.
        ViewGroup issues = (ViewGroup) findText(tab, "Morgonposten 2 May 2024").getParent();
        assertEquals("Morgonposten 3 May 2024 · 2024-05-03", ((TextView) issues.getChildAt(0)).getText().toString());
        findText(tab, "Morgonposten 2 May 2024").performClick();
        assertTrue(awaitReplica().contains("mp-2024-05-02"));
        // Opening the issue must record a title_open analytics event.
        assertTrue(AnalyticsService.of(ReporterType.FIREBASE).getEvents().stream().anyMatch(e -> e.getFirst().equals("title_open")));
    }

    @Test
    public void theSettingsTabLogsInAndOutAndOpensTheLicences() throws Exception {
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        activity.openSettingsTab();
        View tab = fragment(activity, "f4").getView();
        // Log in opens a dialog. Filling it and confirming must switch the button to Log out, and
        // Log out must switch it back.
        findText(tab, "Log in").performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.login_username)).setText("anna");
        ((TextView) login.findViewById(R.id.login_password)).setText("anna-secret");
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> findText(tab, "Log out") != null);
        findText(tab, "Log out").performClick();
        await(() -> findText(tab, "Log in") != null);
        // The licence entry must start LicensesActivity.
        findText(tab, app.getString(R.string.oss_license_title)).performClick();
        assertEquals(LicensesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
