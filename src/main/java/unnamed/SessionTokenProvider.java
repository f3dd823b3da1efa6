/*
 * Supplies the REST client's configuration from two places. The API address, client id and client
 * secret are read from string resources on every call, so they are never cached here. The device
 * id and the user's tokens live in one private preferences file named by PREFERENCES. storeLogin
 * writes the token entries that getUserToken later reads. getDeviceUuid makes a random id on first
 * use and stores it, so every later call returns that same id. The context-token info is built
 * once in the constructor and never changes afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import se.synenia.domain.model.ContextToken;
import se.synenia.media.reader.R;
import se.synenia.prenlyapi.api.ContextTokenInfo;
import se.synenia.prenlyapi.api.RestApiConfiguration;

/**
 * The client's configuration: the API's address, client id and secret from the app's settings
 * (res/values/strings_api.xml), this device's id, the signed-in user's token and the context token
 * settings of the stored app configuration.
 */
public final class SessionTokenProvider implements RestApiConfiguration {

    /**
     * These keys are package-visible, so other code in this package can read and write the same
     * entries in the same file.
     */
    static final String PREFERENCES = "session";
    static final String ACCESS_TOKEN = "access_token";
    static final String REFRESH_TOKEN = "refresh_token";
    static final String EXPIRES_AT = "expires_at";
    private static final String DEVICE_UUID = "device_uuid";

    private final Context context;
    private final ContextTokenInfo contextTokenInfo;

    public SessionTokenProvider(Context context, ContextToken contextToken) {
        this.context = context;
        // The info is null when there is no context token, or when the token has no API URL. A
        // token that has a URL keeps its enabled flag.
        this.contextTokenInfo = contextToken == null || contextToken.getApiUrl() == null ? null
                : new ContextTokenInfo(contextToken.isEnabled(), contextToken.getApiUrl());
    }

    /**
     * MODE_PRIVATE limits the file to this app. Each call looks the file up again by its name.
     */
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Stores the user's token of a sign-in; nulls forget it. */
    public static void storeLogin(Context context, String accessToken, String refreshToken, long expiresAt) {
        // expiresAt is always written, even when both token strings are null. apply() commits to
        // disk in the background, but the new values can be read at once through the same
        // preferences.
        preferences(context).edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken)
                .putLong(EXPIRES_AT, expiresAt).apply();
    }

    @Override
    public String getBaseUrl() {
        return context.getString(R.string.api_base_url);
    }

    @Override
    public String getClientId() {
        return context.getString(R.string.api_client_id);
    }

    @Override
    public String getClientSecret() {
        return context.getString(R.string.api_client_secret);
    }

    /**
     * synchronized keeps two first calls on different threads from each making a different id and
     * storing the one that loses the race.
     */
    @Override
    public synchronized String getDeviceUuid() {
        SharedPreferences preferences = preferences(context);
        String uuid = preferences.getString(DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Null until storeLogin has stored an access token.
     */
    @Override
    public String getUserToken() {
        return preferences(context).getString(ACCESS_TOKEN, null);
    }

    @Override
    public ContextTokenInfo getContextTokenInfo() {
        return contextTokenInfo;
    }
}
