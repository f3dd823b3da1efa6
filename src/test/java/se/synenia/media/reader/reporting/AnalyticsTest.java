/*
 * Checks that Analytics sends each event to every configured reporter and to nothing else. setUp
 * stores an app_id in the global event preferences, inits Analytics with FIREBASE and MATOMO and
 * clears every reporter's event list. The tests then send events, read the per-type
 * AnalyticsService lists and consent flags, and check the Crashlytics record count when a report
 * fails.
 */
package se.synenia.media.reader.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.utils.Preferences;
import unnamed.AnalyticsService;
import unnamed.ReporterConfiguration;
import unnamed.ReporterType;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * AnalyticsService.of returns the per-type service whose event list the tests read; the lists
     * persist across tests, hence the clearing in setUp.
     */
    private final AnalyticsService firebase = AnalyticsService.of(ReporterType.FIREBASE);
    private final AnalyticsService matomo = AnalyticsService.of(ReporterType.MATOMO);

    @Before
    public void startWithTwoReporters() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so app_id is stored before init and the events built after it
        // can include the value.
        app.getSharedPreferences(Preferences.GLOBAL_EVENT_DATA, Context.MODE_PRIVATE).edit()
                .putString("app_id", "reader").commit();
        // Only FIREBASE and MATOMO are configured, so PULSE is expected to get nothing.
        Analytics.init(app, Arrays.asList(new ReporterConfiguration(ReporterType.FIREBASE),
                new ReporterConfiguration(ReporterType.MATOMO)));
        // Every type is cleared, including unconfigured ones, so the empty PULSE check is not
        // upset by events another test left behind.
        for (ReporterType type : ReporterType.values()) {
            AnalyticsService.of(type).getEvents().clear();
        }
    }

    @Test
    public void appOpenReachesEachReporterWithItsParameters() {
        Analytics.sendAppOpen(true);
        // Map equality ignores entry order, so the LinkedHashMap only fixes how the expectation
        // reads.
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("app_id", "reader");
        expected.put("notifications_activated", true);
        Pair<String, Map<String, Object>> event = new Pair<>("prenly_app_open", expected);
        // Each configured reporter gets exactly this one event, with the same name and parameters.
        assertEquals(Arrays.asList(event), firebase.getEvents());
        assertEquals(Arrays.asList(event), matomo.getEvents());
        assertTrue(AnalyticsService.of(ReporterType.PULSE).getEvents().isEmpty());
    }

    @Test
    public void eachReporterGetsItsOwnTypesConsent() {
        for (Cmp.Feature feature : Cmp.Feature.values()) {
            ConsentManagementModuleHolder.setConsent(feature, true);
        }
        // Every feature is granted, then only MATOMO_ANALYTICS is revoked, so the two reporters'
        // answers can differ.
        ConsentManagementModuleHolder.setConsent(Cmp.Feature.MATOMO_ANALYTICS, false);
        // Firebase event tracking stays on and Matomo event tracking goes off, so each reporter
        // follows its own type's consent. The user-tracking answers come out the other way round:
        // false for Firebase and true for Matomo.
        assertEquals(true, firebase.getEventTrackingAllowed());
        assertEquals(false, firebase.getUserTrackingAllowed());
        assertEquals(false, matomo.getEventTrackingAllowed());
        assertEquals(true, matomo.getUserTrackingAllowed());
    }

    @Test
    public void aFailingReportGoesToCrashlyticsAndTheAppGoesOn() {
        // Title 99 is in no title list, so its slug is unknown whatever other tests cached.
        Issue issue = new Issue("i-7", 99, "Monday", "monday", null);
        // The count is taken first because the recorded list may already hold entries from earlier
        // tests; the check is for exactly one more.
        int recorded = FirebaseCrashlytics.getInstance().recorded.size();
        // With title 99's slug unknown, the page-open report fails: it is recorded in Crashlytics,
        // no Firebase event is sent, and no exception reaches the test.
        Analytics.sendReplicaPageOpen(null, issue, new ReplicaPage(4));
        assertEquals(recorded + 1, FirebaseCrashlytics.getInstance().recorded.size());
        assertTrue(firebase.getEvents().isEmpty());

        Article article = new Article(12, "Harbour", "harbour", "local", null, null, 1, null, null, false, null);
        // The article-open report with the same issue still goes out, with title_slug sent as an
        // empty string.
        Analytics.sendArticleOpen(null, issue, article);
        Map<String, Object> parameters = firebase.getEvents().get(0).getSecond();
        assertEquals("article_open", firebase.getEvents().get(0).getFirst());
        // The ids go out as strings, so title 99 becomes "99" and article 12 becomes "12".
        assertEquals(Arrays.asList("reader", "99", "", "i-7", "monday", "12", "Harbour", "harbour", "local"),
                Arrays.asList(parameters.get("app_id"), parameters.get("title_id"), parameters.get("title_slug"),
                        parameters.get("issue_id"), parameters.get("issue_slug"), parameters.get("article_id"),
                        parameters.get("article_name"), parameters.get("article_slug"), parameters.get("section_slug")));
    }
}
