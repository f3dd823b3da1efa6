package se.synenia.media.reader;

/**
 * This variant's settings: where the sign-in service sends the browser back to the app. The
 * redirects are {@code authRedirectScheme://authRedirectHost authRedirectBasePath/suffix}, which
 * StartPageActivity's intent filter in the manifest receives.
 */
public final class ApplicationVariantConfiguration {

    public static final String authRedirectScheme = "se.synenia.media.reader";
    public static final String authRedirectHost = "auth";
    public static final String authRedirectBasePath = "/redirect";
    public static final String authRedirectLoginPathSuffix = "login";
    public static final String authRedirectLogoutPathSuffix = "logout";
    public static final String authRedirectLogoutErrorPathSuffix = "logout_error";

    private ApplicationVariantConfiguration() {
    }
}
