/*
 * Tests the start page's OAuth login and logout redirects end to end. A local content server
 * stands in for the sign-in service. browse fetches the page the app asked the browser to open and
 * turns the server's 302 into the redirect intent, which handleLogin then consumes. The single
 * test injects an app configuration whose authorize and logout addresses point at that server. It
 * then checks, in order, a redirect no login started, a tampered state, a good login and a logout.
 * Each step relies on the user state the previous step left. stop tears down the activity and then
 * the server after the test.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.OAuth2AuthorizationCode;
import se.synenia.media.reader.R;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.usermanager.UserManager;
import unnamed.RepositoryImpl;

/** StartPageActivity's login and logout redirects, from the sign-in service stand-in to the OAuth authority. */
@RunWith(RobolectricTestRunner.class)
public class LoginRedirectTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String api = app.getString(R.string.api_base_url);
    private ContentServer server;
    private ActivityController<StartPageActivity> controller;

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms each round, which gives
     * about four seconds of wall time. The final assert fails the test if the condition never
     * held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles first, so a snackbar posted to the main looper is already in the view tree. The result
     * is null when no snackbar text view is attached.
     */
    private String snackbar(StartPageActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The browser opens the page that the app started; the stand-in answers with the redirect back to the app. */
    private Intent browse(String form) throws Exception {
        // Consumes the next started activity, which must be the browser view intent that carries
        // the page address. Earlier entries must already be drained.
        Uri page = shadowOf((android.app.Application) app).getNextStartedActivity().getData();
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, which holds the app's
        // redirect address, can be read directly.
        connection.setInstanceFollowRedirects(false);
        // A form turns the request into a POST of the credentials. A null form keeps it a GET,
        // which is how the logout page is fetched.
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes());
        }
        assertEquals(302, connection.getResponseCode());
        return new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
    }

    @Test
    public void loginAndLogoutRedirectsReachTheAuthority() throws Exception {
        server = ContentServer.start(Uri.parse(api).getPort());
        // Clears any shared repository instance left by an earlier test before the activity
        // starts.
        RepositoryImpl.instance = null;
        controller = Robolectric.buildActivity(StartPageActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StartPageActivity activity = controller.get();
        // The start page's own configuration has arrived once its tabs are set.
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // The test configuration is set only after the tabs exist. Both templates point at the
        // local server by replacing the api/ path segment of the API address with oauth/.
        await(() -> pager.getAdapter().getItemCount() > 0);
        SyneniaReaderApplication.setAppConfig(new AppConfig("oauth", null, null, null, Collections.emptyList(), null, null,
                null, new OAuth2AuthorizationCode(new OAuth2AuthorizationCode.Config(new OAuth2AuthorizationCode.Oauth2(
                "reader-android", "openid", api.replace("api/", "oauth/authorize?client_id={{OAUTH_CLIENT_ID}}"
                        + "&redirect_uri={{OAUTH_REDIRECT_URI}}&scope={{OAUTH_SCOPE}}&state={{OAUTH_STATE}}")),
                api.replace("api/", "oauth/logout?return_uri={{OAUTH_LOGOUT_RETURN_URI}}&state={{OAUTH_STATE}}")))));
        String loginFailed = app.getString(R.string.login_failed_general);
        // Drains the started-activity queue, so browse later reads the page that login opens and
        // not one the start page opened.
        while (shadowOf((android.app.Application) app).getNextStartedActivity() != null) {
            // Pages the start page opened itself.
        }

        // A redirect whose state no login started is still consumed, and returns true, but it
        // shows the general login failure.
        assertTrue(activity.handleLogin(new Intent(Intent.ACTION_VIEW, Uri.parse("synenia-reader://auth/redirect/oauth_login?state=s"))));
        assertEquals(loginFailed, snackbar(activity));

        boolean[] done = new boolean[1];
        // login opens the authorize page through a started activity. done flips once the authority
        // reports completion.
        AuthorityFactory.getAuthority().login(() -> done[0] = true);
        Intent redirect = browse("username=anna&password=anna-secret");
        // Rewrites only the state value, so it no longer matches the one the login sent. For
        // example, state=abc becomes state=wrong, and the other parameters are kept.
        redirect.setData(Uri.parse(redirect.getDataString().replaceAll("state=[^&]*", "state=wrong")));
        // Advances the main looper ten seconds before the redirect is handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.handleLogin(redirect);
        await(() -> loginFailed.equals(snackbar(activity)));
        // The tampered redirect must not sign the user in.
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        // A fresh login with the same form and an untouched redirect must complete the callback,
        // sign the user in and show the success snackbar.
        AuthorityFactory.getAuthority().login(() -> done[0] = true);
        activity.handleLogin(browse("username=anna&password=anna-secret"));
        await(() -> done[0]);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        await(() -> app.getString(R.string.login_success).equals(snackbar(activity)));

        // logout opens the logout page. The user stays signed in until the app handles the
        // redirect back.
        AuthorityFactory.getAuthority().logout();
        Intent back = browse(null);
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertTrue(activity.handleLogin(back));
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // An error redirect on the logout path is consumed and shows the logout failure snackbar.
        assertTrue(activity.handleLogin(new Intent(Intent.ACTION_VIEW, Uri.parse("synenia-reader://auth/redirect/oauth_logout_error"))));
        assertEquals(app.getString(R.string.logout_failed_general), snackbar(activity));
    }
}
