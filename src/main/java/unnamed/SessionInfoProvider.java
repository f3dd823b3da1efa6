/*
 * Keeps the context token as one string in SharedPreferences under a fixed key.
 */
package unnamed;

import android.content.SharedPreferences;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;

/** Keeps the context token in the session information store. */
public final class SessionInfoProvider implements ContextTokenStorageProvider {

    private static final String CONTEXT_TOKEN = "context_token";

    private final SharedPreferences sessionInfo;

    public SessionInfoProvider(SharedPreferences sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public String getContextToken() {
        // Gives null when nothing has been stored.
        return sessionInfo.getString(CONTEXT_TOKEN, null);
    }

    @Override
    public void setContextToken(String token) {
        // apply writes to disk in the background but updates memory at once, so a following read
        // sees the new token; storing null removes the key.
        sessionInfo.edit().putString(CONTEXT_TOKEN, token).apply();
    }
}
