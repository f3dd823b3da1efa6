/*
 * Shows the bundled open-source license text in a WebView under a top bar tinted with the user's
 * top bar color. onCreate builds the screen, darkens that color for the status bar, configures the
 * WebView, reads the asset into one string and loads it as HTML. Both the home button and the
 * system back action go through onBackPressed, which adds a slide animation.
 */
package se.synenia.media.reader.screens.settings.licenses;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;

public class LicensesActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(se.synenia.media.reader.R.layout.activity_licenses);
        // Must run after setContentView so the window exists with this screen's layout; the status
        // bar gets the top bar color darkened by 0.15.
        setStatusBarColor();
        ConstraintLayout constraintLayout = findViewById(se.synenia.media.reader.R.id.licenses_top_bar);
        int topbarColor = Preferences.getTopbarColor();
        constraintLayout.setBackgroundColor(topbarColor);
        constraintLayout.findViewById(se.synenia.media.reader.R.id.licenses_home_button).setOnClickListener(new HomeButtonClickListener());
        WebView webView = findViewById(se.synenia.media.reader.R.id.licenses_webview);
        WebSettings webSettings = webView.getSettings();
        // No cache, network images blocked and text zoomed to 70 percent; the page is local HTML
        // with no form or location use.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        webSettings.setTextZoom(70);
        // The text is loaded as HTML, so its layout comes from markup in the asset and not from
        // its line breaks, which readLine drops. It goes in base64, so a % or # in it is plain text.
        webView.loadData(Base64.encodeToString(getLicensesString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
    }

    /**
     * Joins the asset's lines with no separator. On an IOException it starts closing the screen
     * through onBackPressed, and the return in finally still hands back whatever was read,
     * possibly an empty string, so onCreate always gets a non-null value.
     */
    private String getLicensesString() {
        StringBuilder string = new StringBuilder();
        try {
            InputStream is = getAssets().open("open_source_licenses.txt");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                string.append(line);
            }
            reader.close();
        } catch (IOException e) {
            onBackPressed();
        } finally {
            return string.toString();
        }
    }

    private class HomeButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onHomeButtonPressed(v);
        }
    }

    private void onHomeButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation replaces the default transition of the
        // finishing screen.
        overridePendingTransition(se.synenia.media.reader.base.R.anim.slide_in_left, se.synenia.media.reader.base.R.anim.slide_out_right);
    }

    private void setStatusBarColor() {
        int topbarColor = Preferences.getTopbarColor();
        int darker = ColorUtils.darken(topbarColor, 0.15);
        Window window = getWindow();
        // Setting this flag and clearing the translucent flag are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darker);
    }
}
