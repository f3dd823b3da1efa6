/*
 * Runs OAuth2 authorization-code login and logout in a browser custom tab. login renders the
 * configured authorization endpoint template with client id, redirect URI, scope and a random
 * state, remembers that state and the success callback, then opens the tab. The browser redirect
 * comes back through handleCodeFromRedirect, which checks the state, exchanges the code through
 * the repository on a background thread, and runs the callback via loginSuccess. login must come
 * first; otherwise the stored state is null and the redirect is rejected. logout renders the
 * external logout template, or finishes locally through logoutSuccess when none is configured.
 */
package se.synenia.media.reader.net.authorization

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template
import java.io.StringReader
import java.io.StringWriter
import java.net.URLEncoder
import java.security.SecureRandom
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.utils.DeviceUtils
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.SnackBarHelper
import timber.log.Timber

class OAuthAuthority(private val auth: OAuth2AuthorizationCode) : AuthorityBase() {
    private val redirectUriBase: String
    private val redirectUriLogin: String
    /**
     * Held between login and the redirect; every failure path sets it back to null.
     */
    private var onSuccess: Runnable? = null
    /**
     * One-shot: set by login, cleared by the first redirect that reads it.
     */
    private var stateValue: String? = null

    init {
        redirectUriBase = ApplicationVariantConfiguration.authRedirectScheme + "://" +
            ApplicationVariantConfiguration.authRedirectHost +
            ApplicationVariantConfiguration.authRedirectBasePath
        redirectUriLogin = "${this.redirectUriBase}/${ApplicationVariantConfiguration.authRedirectLoginPathSuffix}"
    }

    private fun compileTemplate(authorizationEndpointTemplate: String): Template {
        // defaultValue("") makes template variables that are missing from the context render as
        // empty text.
        return Mustache.compiler().defaultValue("").compile(StringReader(authorizationEndpointTemplate))
    }

    private fun createLogoutUriFromTemplate(authConfig: OAuth2AuthorizationCode.Config): Uri? {
        // Returning null makes logout call logoutSuccess directly instead of opening a browser.
        val externalLogoutUrl = authConfig.externalLogoutUrl ?: return null
        val logoutReturnUri = "$redirectUriBase/${ApplicationVariantConfiguration.authRedirectLogoutPathSuffix}"
        val logoutErrorUri = "$redirectUriBase/${ApplicationVariantConfiguration.authRedirectLogoutErrorPathSuffix}"

        // Each value is URL-encoded because the template places it inside the URL; the template
        // alone decides where each placeholder appears.
        return createUriWithTemplate(
            externalLogoutUrl,
            mapOf(
                "OAUTH_CLIENT_ID" to URLEncoder.encode(authConfig.oauth2.clientId, "utf-8"),
                "OAUTH_LOGOUT_RETURN_URI" to URLEncoder.encode(logoutReturnUri, "utf-8"),
                "OAUTH_LOGOUT_ERROR_URI" to URLEncoder.encode(logoutErrorUri, "utf-8"),
                "OAUTH_STATE" to URLEncoder.encode(generateStateValue(), "utf-8")
            )
        )
    }

    private fun createUriWithTemplate(
        authorizationEndpointTemplate: String,
        queryParams: Map<String, String>
    ): Uri {
        val compiledTemplate = compileTemplate(authorizationEndpointTemplate)
        val result = StringWriter()
        // Render the template with the query parameters as context into one buffer, and the
        // result is parsed as a single URI.
        compiledTemplate.execute(queryParams, result)
        return Uri.parse(result.toString())
    }

    private fun generateStateValue(): String {
        // The pool has 62 characters and 32 draws are made, giving roughly 190 bits of randomness.
        val charPool : List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom()
        return (1..32)
            .map { random.nextInt(charPool.size) }
            .map(charPool::get)
            .joinToString("")
    }

    private fun launchCustomTabIntent(
        uri: Uri,
        application: SyneniaReaderApplication,
        activity: Activity,
        noBrowserMessage: String,
        generalErrorMessage: String
    ) {
        try {
            val builder = CustomTabsIntent.Builder()
            builder.setUrlBarHidingEnabled(true)
            val customTabsIntent = builder.build()

            val support: DeviceUtils.CustomTabSupport =
                DeviceUtils.getCustomTabsSupport(application.applicationContext)
            // A package that supports custom tabs is preferred, with the default browser as
            // fallback. If both are null, no package is set and the system resolves the intent.
            var customTabsPackage: String? = support.supportingPackage
            if (customTabsPackage == null) {
                customTabsPackage = support.browserPackage
            }
            if (customTabsPackage != null) {
                customTabsIntent.intent.setPackage(customTabsPackage)
            }
            customTabsIntent.launchUrl(activity, uri)
        } catch (e: ActivityNotFoundException) {
            // The callback is cleared so that a redirect arriving later cannot run it after the
            // launch failed.
            onSuccess = null
            Timber.d(e)
            SnackBarHelper.showSnackBar(noBrowserMessage)
        } catch (e: Exception) {
            onSuccess = null
            Timber.d(e)
            SnackBarHelper.showSnackBar(generalErrorMessage)
        }
    }

    private fun createLoginUriFromTemplate(oAuth2Config: OAuth2AuthorizationCode.Oauth2): Uri {
        // A null scope is rendered as an empty value.
        val scope = oAuth2Config.scope ?: ""

        return createUriWithTemplate(
            oAuth2Config.authorizationEndpoint,
            mapOf(
                "OAUTH_CLIENT_ID" to URLEncoder.encode(oAuth2Config.clientId, "utf-8"),
                "OAUTH_REDIRECT_URI" to URLEncoder.encode(redirectUriLogin, "utf-8"),
                "OAUTH_SCOPE" to URLEncoder.encode(scope, "utf-8"),
                "OAUTH_STATE" to URLEncoder.encode(generateStateValue(), "utf-8")
            )
        )
    }

    private fun displayErrorMessage(messageRes: Int) {
        SyneniaReaderApplication.getInstance().applicationContext?.let {
            SnackBarHelper.showSnackBar(it.getString(messageRes))
        }
    }

    override fun handleCodeFromRedirect(code: String, state: String?) {
        // The repository call returns its result synchronously, so the whole exchange runs off the
        // calling thread.
        Dispatch.async.bg {
            try {
                val expectedState = stateValue
                // The state is cleared before it is compared, so a value matches at most once; a
                // repeated redirect, or one without a preceding login, fails the check.
                stateValue = null
                if (expectedState == null || state != expectedState) {
                    displayErrorMessage(R.string.login_failed_general)
                    return@bg
                }

                if (RepositoryFactory.obtainRepo().getTokenByAuthorizationCode(code, redirectUriLogin).indicatesSuccess()) {
                    // With no stored callback, the code has still been exchanged, but loginSuccess
                    // is skipped.
                    val callback = onSuccess ?: return@bg
                    loginSuccess(callback)
                } else {
                    displayErrorMessage(R.string.login_failed_general)
                    // A failed exchange also runs logout.
                    logout()
                }
                onSuccess = null
            } catch (ex: Exception) {
                displayErrorMessage(R.string.login_failed_general)
                Timber.e(ex)
                logout()
                onSuccess = null
            }
        }
    }

    /**
     * Left empty because results arrive through the redirect and handleCodeFromRedirect, not
     * through activity results.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun login(pOnSuccess: Runnable) {
        // The callback is stored before any checks; the error branches below reset it.
        onSuccess = pOnSuccess

        val application = SyneniaReaderApplication.getInstance()
        try {
            // With no foreground activity, login returns quietly and onSuccess stays set.
            val activity = SyneniaReaderApplication.getCurrentActivity() ?: return

            if (auth.config != null) {
                val uri: Uri = createLoginUriFromTemplate(auth.config!!.oauth2)
                // The state is read back from the rendered URI's "state" parameter, so the later
                // check uses whatever the template put there. If the template has no such
                // parameter, first() throws and the catch below reports a failed login.
                stateValue = uri.getQueryParameters("state")!!.first()

                launchCustomTabIntent(
                    uri,
                    application!!,
                    activity,
                    application.getString(R.string.login_failed_no_browser),
                    application.getString(R.string.login_failed_general)
                )
            } else {
                SnackBarHelper.showSnackBar(application.getString(R.string.login_failed_general))
                Timber.e("")
                onSuccess = null
            }
        } catch (ex: Exception) {
            SnackBarHelper.showSnackBar(application.getString(R.string.login_failed_general))
            Timber.e(ex)
            onSuccess = null
        }
    }

    override fun logout() {
        val application = SyneniaReaderApplication.getInstance()
        // With no foreground activity, logout does nothing, and logoutSuccess is not called
        // either.
        val activity = SyneniaReaderApplication.getCurrentActivity() ?: return
        try {
            auth.config?.let { oAuth2Config ->
                val externalLogoutUrl = createLogoutUriFromTemplate(oAuth2Config)

                if (externalLogoutUrl == null) {
                    // With no external logout page configured, logout completes locally.
                    logoutSuccess()
                } else {
                    launchCustomTabIntent(
                        externalLogoutUrl,
                        application!!,
                        activity,
                        application.getString(R.string.logout_failed_no_browser),
                        application.getString(R.string.logout_failed_general)
                    )
                }
            } ?: run {
                Timber.e("")
                SnackBarHelper.showSnackBar(application.getString(R.string.logout_failed_general))
            }
        } catch (ex: Exception) {
            Timber.e(ex)
            SnackBarHelper.showSnackBar(application.getString(R.string.logout_failed_general))
        }
    }
}
