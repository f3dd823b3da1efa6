/*
 * Starts the licences screen under Robolectric and checks three things: the top bar takes its
 * colour from the stored preference, the HTML shown in the WebView contains a known licence
 * heading, and the home button finishes the activity.
 */
package se.synenia.media.reader.screens.settings.licenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class LicensesActivityTest {

    @Test
    public void showsTheLicenceHtmlInTheStoredTopBarColourAndHomeButtonCloses() {
        // The colour has to be stored before setup(), because the activity reads it while it is
        // being created; setting it afterwards would leave the default colour on screen.
        Preferences.setTopbarColor(0xFF336699);
        ActivityController<LicensesActivity> controller = Robolectric.buildActivity(LicensesActivity.class).setup();
        LicensesActivity activity = controller.get();

        ColorDrawable topBar = (ColorDrawable) activity.findViewById(R.id.licenses_top_bar).getBackground();
        assertEquals(0xFF336699, topBar.getColor());
        // The status bar gets the same colour darkened by a factor of 0.15, so the expected value
        // is worked out with the same helper, not written as a literal.
        assertEquals(ColorUtils.darken(0xFF336699, 0.15), activity.getWindow().getStatusBarColor());

        WebView webView = activity.findViewById(R.id.licenses_webview);
        // The shadow's last load data is a Base64 string, so it is decoded and read as UTF-8
        // before the HTML is searched.
        String html = new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT), UTF_8);
        assertTrue(html.contains("<h4>Material Components for Android</h4>"));

        // The click goes through the real view, so this checks the listener wiring and not only
        // the method the listener calls.
        activity.findViewById(R.id.licenses_home_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
