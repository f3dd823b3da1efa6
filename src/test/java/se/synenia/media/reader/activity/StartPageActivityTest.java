package se.synenia.media.reader.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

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
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.startpage.model.TabPage;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ColorUtils;

/** The app's start and start page, as the manifest starts them, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final int port = android.net.Uri.parse(app.getString(R.string.api_base_url)).getPort();
    private ContentServer server;
    private ActivityController<StartPageActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(port);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private StartPageActivity start(Intent intent) {
        controller = Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        return controller.get();
    }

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

    private static void awaitTabs(StartPageActivity activity) throws InterruptedException {
        await(() -> pager(activity).getAdapter().getItemCount() == 5);
    }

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
        server.stop();
        StartPageActivity activity = start(launchIntent());
        View noConfig = activity.findViewById(R.id.no_app_config_view);
        await(() -> noConfig.getVisibility() == View.VISIBLE);
        assertEquals(0, pager(activity).getAdapter().getItemCount());

        server = ContentServer.start(port);
        activity.findViewById(R.id.retry_text).performClick();
        assertEquals(View.GONE, noConfig.getVisibility());
        awaitTabs(activity);
    }

    @Test
    public void tabsSwitchFromTheBarByTypeAndBackThenExit() throws Exception {
        Intent launch = launchIntent().putExtra(StartPageActivity.ARG_OPEN_TAB, TabPage.TabPageType.MY_CONTENT);
        StartPageActivity activity = start(launch);
        awaitTabs(activity);
        assertEquals(3, pager(activity).getCurrentItem());
        BottomNavigationView tabBar = activity.findViewById(R.id.tab_bar);
        assertTrue(tabBar.getMenu().getItem(3).isChecked());

        tabBar.findViewById(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager(activity).getCurrentItem());
        assertTrue(tabBar.getMenu().getItem(2).isChecked());

        activity.openSettingsTab();
        assertEquals(4, pager(activity).getCurrentItem());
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
        View page = activity.findViewById(R.id.scroll_view).getRootView();
        await(() -> findText(page, "Morgonposten 3 May 2024") != null);
        assertNotNull(findText(page, "Harbour bridge opens to traffic"));

        View picker = activity.findViewById(R.id.user_title_picker_button);
        await(() -> picker.getVisibility() == View.VISIBLE);

        IssueInfo issue = IssueInfoCache.ofTitles(Collections.singletonList(1)).get(0);
        File downloaded = PrenlyIssueManager.issueDir(issue.getIdentifier());
        assertTrue(downloaded.mkdirs());
        EventBus.getDefault().post(new StartPageAskRemoveIssueEvent(issue));
        shadowOf(getMainLooper()).idle();
        confirmLatestDialog();
        assertFalse(downloaded.exists());

        EventBus.getDefault().post(new NoInternetConnectionEvent(NoInternetCause.NO_CONNECTION));
        View offline = activity.findViewById(R.id.no_internet_holder);
        await(() -> offline.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.connection_error_my_content).performClick();
        assertEquals(3, pager(activity).getCurrentItem());
    }

    @Test
    public void issuesOfTheComponentsAreFetchedAndIssuesOfGoneTitlesDeleted() throws Exception {
        File gone = new File(app.getFilesDir(), "issues/99/old");
        File kept = new File(app.getFilesDir(), "issues/1/kept");
        assertTrue(gone.mkdirs() && kept.mkdirs());
        StartPageActivity activity = start(launchIntent());
        awaitTabs(activity);
        controller.pause().resume();
        await(() -> !gone.exists());
        assertTrue(kept.exists());
        await(() -> !IssueInfoCache.ofTitles(Collections.singletonList(2)).isEmpty());
    }
}
