/*
 * Drives login and logout through whatever authority AuthorityFactory returns for the app
 * configuration currently set. It runs against a local content server started once on the port of
 * the configured API base address. Each test sets a configuration, calls login or logout, then
 * checks the dialog, the started browser intents, the snackbar text, UserManager state and the
 * token that EventBus delivers to onEventMainThread. Server answers arrive off the main thread, so
 * await polls while idling the main looper. The server is shared by all tests and is stopped after
 * the class.
 */
package se.synenia.media.reader.net.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigResult;
import se.synenia.domain.model.AuthModule;
import se.synenia.domain.model.Expressen;
import se.synenia.domain.model.NoAuthModule;
import se.synenia.domain.model.OAuth2AuthorizationCode;
import se.synenia.domain.model.Spid;
import se.synenia.domain.model.UserPass;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.RepositoryFactory;
import unnamed.RepositoryImpl;

/** Login's jobs through the authority that AuthorityFactory gives, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Static so the server outlives each test instance, since JUnit builds a new instance per
     * test. setUp starts it only while it is null, and stopServer stops it and clears it.
     */
    private static ContentServer server;
    private Application app;
    private Activity activity;
    /**
     * Holds the last token posted in a UserTokenUpdatedEvent; it stays null until an event
     * arrives.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = ContentServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        }
        // Cleared before each test, so no test sees a RepositoryImpl.instance that an earlier test
        // left set.
        RepositoryImpl.instance = null;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registering lets EventBus call onEventMainThread on this instance. tearDown unregisters
        // it, so a finished test no longer receives events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    public void onEventMainThread(UserTokenUpdatedEvent event) {
        token = event.getToken();
    }

    /**
     * Builds configurations that differ only in their auth module; every other field is null or
     * empty.
     */
    private static AppConfig config(AuthModule auth) {
        return new AppConfig("test", null, null, null, Collections.emptyList(), null, null, null, auth);
    }

    /**
     * Derives other server addresses by replacing "api/" in the API base address. For a base
     * ending in "/api/", server("oauth/authorize") ends in "/oauth/authorize". Every occurrence of
     * "api/" is replaced.
     */
    private String server(String path) {
        return app.getString(R.string.api_base_url).replace("api/", path);
    }

    /**
     * The authorization template keeps its {{...}} placeholders for the authority to fill in. A
     * null externalLogoutUrl means there is no external logout page.
     */
    private AppConfig oauth(String externalLogoutUrl) {
        return config(new OAuth2AuthorizationCode(new OAuth2AuthorizationCode.Config(new OAuth2AuthorizationCode.Oauth2(
                "reader-android", "openid", server("oauth/authorize?client_id={{OAUTH_CLIENT_ID}}&redirect_uri="
                        + "{{OAUTH_REDIRECT_URI}}&scope={{OAUTH_SCOPE}}&state={{OAUTH_STATE}}")), externalLogoutUrl)));
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, about four seconds in all. Each round idles the
     * main looper so that callbacks posted by background work can run. The final assert fails the
     * test if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles first so a snackbar that is still pending gets shown; returns null when there is no
     * snackbar text view.
     */
    private String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Consumes the next started activity; if none was started, reading its action throws.
     */
    private Uri openedPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    /** The stand-in's sign-in page (or logout page) answers with a redirect to the app: its address. */
    private static Uri follow(Uri page, String form) throws Exception {
        // Redirects are not followed, so the 302 and its Location header can be read. The target
        // is an app-scheme address that the connection could not open anyway. A non-null form is
        // sent as the request body.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(302, connection.getResponseCode());
        return Uri.parse(connection.getHeaderField("Location"));
    }

    @Test
    public void theAuthorityFollowsEachConfigurationTheAppReceives() {
        // The first configuration comes from the server's app configuration endpoint. After that,
        // each configuration that is set replaces the authority.
        SyneniaReaderApplication.setAppConfig(RepositoryFactory.INSTANCE.obtainRepo().requestAppConfiguration().getData());
        assertTrue(AuthorityFactory.getAuthority() instanceof PrenlyAuthority);
        SyneniaReaderApplication.setAppConfig(oauth(null));
        assertTrue(AuthorityFactory.getAuthority() instanceof OAuthAuthority);
        for (AuthModule auth : new AuthModule[] {Expressen.INSTANCE, Spid.INSTANCE, NoAuthModule.INSTANCE, null}) {
            // Setting a username and password configuration before each unsupported module makes
            // the switch to NoAuthority a real change every round, not a leftover from the round
            // before. A null module gives NoAuthority too.
            SyneniaReaderApplication.setAppConfig(config(UserPass.INSTANCE));
            SyneniaReaderApplication.setAppConfig(config(auth));
            assertTrue(AuthorityFactory.getAuthority() instanceof NoAuthority);
        }
        // updateAuthorityFromConfig takes a result instead of a configuration. Success with
        // username and password gives the same type as the server configuration, and an error
        // falls back to NoAuthority.
        AuthorityFactory.updateAuthorityFromConfig(new AppConfigResult.Success(config(UserPass.INSTANCE)));
        assertTrue(AuthorityFactory.getAuthority() instanceof PrenlyAuthority);
        AuthorityFactory.updateAuthorityFromConfig(AppConfigResult.Error.INSTANCE);
        assertTrue(AuthorityFactory.getAuthority() instanceof NoAuthority);
    }

    @Test
    public void usernameAndPasswordLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        SyneniaReaderApplication.setAppConfig(config(UserPass.INSTANCE));
        // An array, so the lambda can set it; it is set only when the login callback runs.
        boolean[] done = new boolean[1];
        AuthorityFactory.getAuthority().login(() -> done[0] = true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView error = dialog.findViewById(R.id.login_error);
        EditText password = dialog.findViewById(R.id.login_password);

        ((EditText) dialog.findViewById(R.id.login_username)).setText("anna");
        // With only the username filled in, the empty-fields message appears at once and the
        // button stays enabled for another try.
        submit.performClick();
        assertEquals(app.getString(R.string.login_dialog_fields_empty), error.getText().toString());
        assertTrue(submit.isEnabled());

        password.setText("wrong");
        submit.performClick();
        // The wrong password is refused by the server, so the message appears only after polling;
        // the dialog stays open and no one is logged in.
        await(() -> error.getText().toString().equals(app.getString(R.string.login_failed_credentials)));
        assertTrue(dialog.isShowing());
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        password.setText("anna-secret");
        submit.performClick();
        // The right password runs the callback, closes the dialog and logs in. The token delivered
        // by the event matches the one UserManager holds.
        await(() -> done[0]);
        assertFalse(dialog.isShowing());
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals(UserManager.INSTANCE.getToken(), token);
    }

    @Test
    public void oauthLoginOpensTheFilledAuthorizationTemplateOrSaysThereIsNoBrowser() {
        SyneniaReaderApplication.setAppConfig(oauth(null));
        AuthorityFactory.getAuthority().login(() -> { });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false));
        Uri page = intent.getData();
        // The query is stripped to compare the address, then each filled placeholder is read back.
        // The generated state is 32 characters long.
        assertEquals(server("oauth/authorize"), page.buildUpon().clearQuery().build().toString());
        assertEquals("reader-android", page.getQueryParameter("client_id"));
        assertEquals("synenia-reader://auth/redirect/oauth_login", page.getQueryParameter("redirect_uri"));
        assertEquals("openid", page.getQueryParameter("scope"));
        assertEquals(32, page.getQueryParameter("state").length());

        // checkActivities(true) makes a start with no matching activity fail. The second login
        // must then report that no browser is available through a snackbar.
        shadowOf(app).checkActivities(true);
        AuthorityFactory.getAuthority().login(() -> { });
        assertEquals(app.getString(R.string.login_failed_no_browser), snackbar());
    }

    @Test
    public void oauthLogoutGoesThroughTheExternalLogoutPageOrAtOnce() throws Exception {
        SyneniaReaderApplication.setAppConfig(oauth(server("oauth/logout?client_id={{OAUTH_CLIENT_ID}}&return_uri="
                + "{{OAUTH_LOGOUT_RETURN_URI}}&error_uri={{OAUTH_LOGOUT_ERROR_URI}}&state={{OAUTH_STATE}}")));
        // Logs in through the repository directly, so that logout has a session to end.
        assertTrue(RepositoryFactory.INSTANCE.obtainRepo().authenticate("bo", "bo-secret", true).indicatesSuccess());
        AuthorityFactory.getAuthority().logout();
        Uri page = openedPage();
        assertEquals("synenia-reader://auth/redirect/oauth_logout_error", page.getQueryParameter("error_uri"));
        // With an external logout page configured, the user stays logged in until the redirect
        // back to the app is handled.
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        Uri back = follow(page, null);
        assertEquals("synenia-reader://auth/redirect/oauth_logout", back.buildUpon().clearQuery().build().toString());
        AuthorityFactory.getAuthority().handleLogoutSuccessFromRedirect();
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        SyneniaReaderApplication.setAppConfig(oauth(null));
        assertTrue(RepositoryFactory.INSTANCE.obtainRepo().authenticate("bo", "bo-secret", true).indicatesSuccess());
        AuthorityFactory.getAuthority().logout();
        // Without an external logout page, no page is opened and the user is logged out at once.
        // After idling, the posted token is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", token);
    }
}
