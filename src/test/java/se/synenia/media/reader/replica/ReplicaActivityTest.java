/*
 * Drives ReplicaActivity under Robolectric. Each test calls one of the activity's static starters
 * from a plain host activity, then start() builds the reader from the intent that starter queued
 * on the host. A local ContentServer is started once on the port of api_base_url and stopped after
 * the class, and it serves the issue. idleUntil alternates real sleeps with main-looper time, so
 * background downloads and posted UI work both advance. Tests check the pager position, the page
 * label, the intents and dialogs the reader opens, analytics events and finishing.
 * RepositoryImpl.instance is reset before every test, but the server, the FIREBASE event list and
 * TitleCache live across tests.
 */
package se.synenia.media.reader.replica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kotlin.Pair;

import contentserver.ContentServer;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.adapter.ReplicaPagerAdapter;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.databinding.ActivityReplicaBinding;
import se.synenia.media.reader.dialog.InterstitialModalDialog;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.widget.ZoomView;
import unnamed.AnalyticsService;
import unnamed.RepositoryImpl;
import unnamed.ReporterType;

/** The replica reader's jobs, through ReplicaActivity as its starters start it, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReplicaActivityTest {

    /** A free issue of five spreads: page 1, pages 2-3, an advert, pages 4-5. */
    private static final IssueIdentifier ISSUE = new IssueIdentifier(2, "vm-2024-04-15");
    /**
     * Static so one server serves every test in the class; setUp creates it on first use and
     * stopServer ends it.
     */
    private static ContentServer server;
    /**
     * Used only to read api_base_url, whose port the server must listen on for the app's requests
     * to reach it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the reader is started from. */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Only the first test in a run finds this null, so later tests reuse the running server
        // instead of binding the port again.
        if (server == null) {
            server = ContentServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        }
        // Resets the static repository reference so nothing an earlier test left in it is seen by
        // this one.
        RepositoryImpl.instance = null;
        // A new host per test, so the intent start() reads is the one this test's starter queued
        // and not one from an earlier test.
        host = Robolectric.setupActivity(Activity.class);
    }

    @AfterClass
    public static void stopServer() {
        // Nulling the field after stopping lets setUp start a new server if the class runs again
        // in the same JVM.
        server.stop();
        server = null;
    }

    /** Lets the main thread and the downloads run until done, for up to 5 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms real sleep plus 20 ms of main-looper time, so the 5 s budget
        // is 250 × 20 ms. The sleep gives worker threads wall time, and idleFor advances the
        // paused looper clock so delayed posts run too.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more after the loop, so a condition never met within the budget fails the
        // test here instead of later with a confusing assertion.
        assertTrue(done.getAsBoolean());
    }

    /** Starts the activity with the intent the static starter sent. */
    private ActivityController<ReplicaActivity> start() {
        // getNextStartedActivity removes the intent from the host's queue, so every start() needs
        // exactly one starter call before it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and visible, so the pager and
        // label are laid out when the test reads them.
        return Robolectric.buildActivity(ReplicaActivity.class, intent).setup();
    }

    private static String label(ReplicaActivity activity) {
        // The reader's page-number label, which the tests use to see which page or spread is
        // shown.
        return ((TextView) activity.findViewById(R.id.pagenumLabel)).getText().toString();
    }

    @Test
    public void opensAtThePageAsked() {
        // The fourth argument, -1, is passed as is. The page argument is 1-based, and in the
        // default portrait layout there is one page per pager item, so page 3 lands on item 2.
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, 3, null);
        ReplicaActivity activity = start().get();
        assertEquals(2, activity.getViewPager().getCurrentItem());
        assertEquals("Page 3", label(activity));
        // The pager the activity exposes must be the same object as the one bound from its replica
        // layout root, not a second inflated copy.
        assertSame(activity.getViewPager(), ActivityReplicaBinding.bind(activity.getReplicaLayout()).viewPager);
    }

    @Test
    public void opensAtAnArticleThenTheArticleReaderOnce() {
        // Article 51 is on page 1, so the reader first opens at page 1 and then starts the article
        // reader over itself.
        ReplicaActivity.startArticleActivity(host, ISSUE, ISSUE, 51);
        ActivityController<ReplicaActivity> controller = start();
        assertEquals("Page 1", label(controller.get()));
        Intent article = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ArticleReaderActivity.class.getName(), article.getComponent().getClassName());
        // After recreation the queue of started activities stays empty, so the article reader is
        // launched once per start and not again when the activity is rebuilt.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void spreadsInLandscapeAndPagesInPortraitKeepThePage() {
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, 3, null);
        ActivityController<ReplicaActivity> controller = start();
        // In landscape the pager holds spreads (page 1, pages 2-3, advert, pages 4-5), so page 3
        // moves to item 1 and the label shows both pages of that spread.
        rotate(controller, "land");
        assertEquals(1, controller.get().getViewPager().getCurrentItem());
        assertEquals("Page 2-3", label(controller.get()));
        // Going back to portrait shows the spread's first page, page 2, not the page 3 the reader
        // was opened at.
        rotate(controller, "port");
        assertEquals("Page 2", label(controller.get()));
    }

    private static void rotate(ActivityController<ReplicaActivity> controller, String orientation) {
        // The "+" adds the orientation to the current qualifiers instead of replacing them all.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Lets the layout and pager work posted by the configuration change run before the test
        // reads the label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turnsPagesWithinTheEnds() {
        // Set before the activity is built, so it starts with the spread layout: items 0 to 3 for
        // page 1, pages 2-3, the advert and pages 4-5.
        RuntimeEnvironment.setQualifiers("+land");
        // No page asked for (-1), so the reader opens at the first spread.
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, -1, null);
        ReplicaActivity activity = start().get();
        ImageView prev = activity.findViewById(R.id.icReplicaPrev);
        ImageView next = activity.findViewById(R.id.icReplicaNext);
        assertEquals("Page 1", label(activity));
        // At the first spread the previous arrow carries the 0xffe0e0e0 tint, the same tint the
        // next arrow gets at the last spread.
        assertEquals(new PorterDuffColorFilter(0xffe0e0e0, PorterDuff.Mode.SRC_ATOP), prev.getDrawable().getColorFilter());
        // Clicking previous at item 0 leaves the pager at 0 instead of wrapping or going negative.
        activity.findViewById(R.id.prevPageView).performClick();
        assertEquals(0, activity.getViewPager().getCurrentItem());
        // Four clicks from item 0: three reach items 1, 2 and 3, and the fourth stays on item 3,
        // so "Page 4-5" appears twice.
        String[] labels = {"Page 2-3", "Advert", "Page 4-5", "Page 4-5"};
        for (String expected : labels) {
            activity.findViewById(R.id.nextPageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, label(activity));
        }
        assertEquals(3, activity.getViewPager().getCurrentItem());
        // At the last spread the arrows swap tints: previous gets 0xff303338 and next gets the end
        // tint 0xffe0e0e0.
        assertEquals(new PorterDuffColorFilter(0xff303338, PorterDuff.Mode.SRC_ATOP), prev.getDrawable().getColorFilter());
        assertEquals(new PorterDuffColorFilter(0xffe0e0e0, PorterDuff.Mode.SRC_ATOP), next.getDrawable().getColorFilter());
    }

    /** The page view shown, once its image is downloaded. */
    private static ReplicaPageView shownPage(ReplicaActivity activity) throws InterruptedException {
        // The adapter keeps the fragment for the current item, and the page view is read from that
        // fragment's own view.
        Fragment fragment = ((ReplicaPagerAdapter) activity.getViewPager().getAdapter())
                .getExistingFragment(activity.getViewPager().getCurrentItem());
        ReplicaPageView page = fragment.requireView().findViewById(R.id.left_image_view);
        // A positive page height is the sign that the image has arrived and the view has measured
        // it; until then taps have no boxes to hit.
        idleUntil(() -> page.getPageHeight() > 0);
        return page;
    }

    /** Taps the view at a point given in fractions of its size. */
    private static void tap(View view, double x, double y, int times) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Converts fractions to screen coordinates. For example, a view at x 0 that is 400 px
        // wide, tapped at 0.5, gets rawX 200.
        float rawX = (float) (at[0] + x * view.getWidth());
        float rawY = (float) (at[1] + y * view.getHeight());
        // Dispatched from the root so the event passes through every parent, including the
        // ZoomView that wraps the page and may intercept it.
        View root = view.getRootView();
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart, which gesture detection reads as a
            // tap and not a drag or long press.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rawX, rawY, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rawX, rawY, 0));
            // 100 ms between taps keeps two taps inside the platform's double-tap timeout, so
            // times = 2 gives a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final 500 ms passes the double-tap timeout, so a single tap that waits for
        // confirmation has fired before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aPageShowsItsImageZoomsAndOpensItsBoxes() throws InterruptedException {
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, 1, null);
        ReplicaActivity activity = start().get();
        ReplicaPageView page = shownPage(activity);
        // The point halfway across and 40% down page 1 falls in article 51's box, so the reader
        // starts the article reader with that id.
        tap(page, 0.5, 0.4, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(51, article.getIntExtra("arg_article_id", 0));
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, article).setup().get();
        TextView title = reader.findViewById(R.id.article_reader_title);
        // The title is filled in after the article loads, so the test waits for non-empty text
        // before comparing it.
        idleUntil(() -> title.getText().length() > 0);
        assertEquals("Easter lunch for eight", title.getText().toString());
        assertTrue(((TextView) reader.findViewById(R.id.article_reader_text)).getText().toString().contains("Eggs, herring"));

        // A double tap lower on the page zooms the ZoomView, the page view's grandparent, to
        // exactly 2.0.
        tap(page, 0.5, 0.9, 2);
        assertEquals(2.0, ((ZoomView) page.getParent().getParent()).getZoomScale(), 0.0);

        // Item 1 in portrait is page 2, where the point 80% down is a link box that opens the
        // browser with ACTION_VIEW.
        activity.getViewPager().setCurrentItem(1, false);
        tap(shownPage(activity), 0.5, 0.8, 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/easter", browser.getDataString());
        // Item 2 is page 3, whose box at the same point starts a mail intent with the address in
        // EXTRA_EMAIL.
        activity.getViewPager().setCurrentItem(2, false);
        tap(shownPage(activity), 0.5, 0.8, 1);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("food@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theOverviewListsTheSpreadsAndTheChoiceIsShown() throws InterruptedException {
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, -1, null);
        ReplicaActivity activity = start().get();
        activity.findViewById(R.id.replica_overview_button).performClick();
        // The overview is started for a result, so the request is taken from the for-result queue
        // and its intent builds the overview.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ReplicaOverviewActivity overview = Robolectric.buildActivity(ReplicaOverviewActivity.class, request.intent)
                .setup().get();
        RecyclerView grid = overview.findViewById(R.id.replica_overview_recyclerview);
        // The overview grid lists the four spreads, whose second cell is labelled like the
        // landscape spread "Page 2-3".
        idleUntil(() -> grid.getChildCount() == 4);
        assertEquals("Page 2-3", ((TextView) grid.getChildAt(1).findViewById(R.id.overview_page_label)).getText());
        // Clicking the third cell, the advert, sets a result and finishes the overview.
        grid.getChildAt(2).performClick();
        assertTrue(overview.isFinishing());
        // Hands the overview's result back by hand, since the two activities are only linked
        // through this call in the test.
        shadowOf(activity).receiveResult(request.intent, shadowOf(overview).getResultCode(),
                shadowOf(overview).getResultIntent());
        // In portrait the items are page 1, 2, 3 and then the advert, so choosing the advert
        // spread moves the pager to item 3.
        assertEquals(3, activity.getViewPager().getCurrentItem());
        assertEquals("Advert", label(activity));
    }

    @Test
    public void aPageChangeReportsAndShowsTheAdOfThatPartAndPage() throws InterruptedException {
        AnalyticsService firebase = AnalyticsService.of(ReporterType.FIREBASE);
        // The FIREBASE event list is shared across tests, so it is cleared here to make the last
        // entry this test's own.
        firebase.getEvents().clear();
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, -1, null);
        ReplicaActivity activity = start().get();
        // Waits until the ads manager holds ad "ad-3" for title 2; the extra idle runs any
        // main-thread work that fetch posted.
        idleUntil(() -> SyneniaReaderApplication.getInstance().adsManager.getAd(2, "ad-3") != null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getViewPager().setCurrentItem(1, false);
        // Item 1 has no interstitial, so no dialog with that tag is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(InterstitialModalDialog.TAG));
        activity.getViewPager().setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 4 in portrait is page 4, after the advert, and showing it adds the interstitial
        // with its ad.
        InterstitialModalDialog ad = (InterstitialModalDialog) activity.getSupportFragmentManager().findFragmentByTag(InterstitialModalDialog.TAG);
        assertEquals("Garden fair", ((TextView) ad.requireDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The page change also reports replica_page_open, with the 1-based page number 4 as a
        // parameter.
        Pair<String, Map<String, Object>> last = firebase.getEvents().get(firebase.getEvents().size() - 1);
        assertEquals("replica_page_open", last.getFirst());
        assertEquals(4, last.getSecond().get("page_number"));
    }

    @Test
    public void sharesTheSpreadOrTellsAnAdvertCantBe() throws InterruptedException {
        TitleCache.initialize();
        // Waits until title 2 is cached before the reader is opened.
        idleUntil(() -> TitleCache.getTitle(2) != null);
        // Page 2 in portrait is item 1, an ordinary page that can be shared.
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, 2, null);
        ReplicaActivity activity = start().get();
        View share = activity.findViewById(R.id.share_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The chooser is started only after work that is not done at once, so the test waits for
        // it instead of reading the queue straight away.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT, and its text ends with the
        // spread's share path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/spread/403"));

        // Item 3 is the advert; sharing it shows the "Can't share" dialog and starts nothing.
        activity.getViewPager().setCurrentItem(3, false);
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Can't share", ((TextView) dialog.findViewById(R.id.title_label)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closesOnItsFailuresKeepsItsPlaceAndTakesNewIntents() throws InterruptedException {
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, -1, null);
        ActivityController<ReplicaActivity> controller = start();
        View progress = controller.get().findViewById(R.id.progress_bar);
        // The progress bar going away marks the issue as loaded, before the page is changed.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        controller.get().getViewPager().setCurrentItem(2, false);
        // Two recreations in a row both keep item 2, so page 3 is still shown.
        controller.recreate().recreate();
        assertEquals("Page 3", label(controller.get()));
        // A second start of the same issue, with 405 as its fourth argument and page 5, goes to
        // the existing activity through newIntent and moves it to page 5.
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, 405, 5, null);
        controller.newIntent(shadowOf(host).getNextStartedActivity());
        assertEquals("Page 5", label(controller.get()));

        // A fetch failure for a different issue is ignored; only a failure for the issue being
        // shown finishes the reader.
        EventBus.getDefault().post(new IssueFetchFailedEvent(new IssueIdentifier(1, "mp-2024-05-02")));
        assertFalse(controller.get().isFinishing());
        EventBus.getDefault().post(new IssueFetchFailedEvent(ISSUE));
        assertTrue(controller.get().isFinishing());
        ReplicaActivity.startActivity(host, ISSUE, ISSUE, -1, -1, null);
        // A fresh reader, because the first one is finishing and would prove nothing about the
        // close button.
        ReplicaActivity other = start().get();
        other.findViewById(R.id.close_button).performClick();
        assertTrue(other.isFinishing());
    }
}
