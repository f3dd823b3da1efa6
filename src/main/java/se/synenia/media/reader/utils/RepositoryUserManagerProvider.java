/*
 * Bridges the repository's login callbacks to SessionTokenProvider: storeLogin passes the tokens
 * and expiry straight on, and logoutLocally overwrites them and may post an event.
 */
package se.synenia.media.reader.utils;

import android.content.Context;

import se.synenia.media.reader.event.UserTokenUpdatedEvent;
import se.synenia.media.reader.thread.EventBus;
import unnamed.SessionTokenProvider;
import unnamed.UserManager;

/** Keeps the signed-in user's token where SessionTokenProvider reads it for each request. */
public final class RepositoryUserManagerProvider implements UserManager {

    private final Context context;

    public RepositoryUserManagerProvider(Context context) {
        this.context = context;
    }

    @Override
    public void storeLogin(String accessToken, String refreshToken, long expiresAt) {
        SessionTokenProvider.storeLogin(context, accessToken, refreshToken, expiresAt);
    }

    /** Forgets the token and, when there was one, tells the app that the session ended. */
    @Override
    public void logoutLocally() {
        // Read before the tokens are overwritten, so the event below depends on the login state
        // from before the clearing.
        boolean loggedIn = se.synenia.media.reader.usermanager.UserManager.INSTANCE.isLoggedIn();
        SessionTokenProvider.storeLogin(context, null, null, 0);
        if (loggedIn) {
            // An empty token is posted as the logged-out state.
            EventBus.getDefault().post(new UserTokenUpdatedEvent(""));
        }
    }
}
