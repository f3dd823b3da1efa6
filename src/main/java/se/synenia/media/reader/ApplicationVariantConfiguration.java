/*
 * Holds the address parts the sign-in flow sends the user back to, as public static fields that
 * are not final.
 */
package se.synenia.media.reader;

/**
 * The build flavour's settings: where the login service sends the user back to the app.
 */
public final class ApplicationVariantConfiguration {

    public static String authRedirectScheme = "synenia-reader";
    public static String authRedirectHost = "auth";
    public static String authRedirectBasePath = "/redirect";
    public static String authRedirectLoginPathSuffix = "oauth_login";
    public static String authRedirectLogoutPathSuffix = "oauth_logout";
    public static String authRedirectLogoutErrorPathSuffix = "oauth_logout_error";

    /**
     * Private, so the class is never instantiated and serves only as a holder of static fields.
     */
    private ApplicationVariantConfiguration() {
    }
}
