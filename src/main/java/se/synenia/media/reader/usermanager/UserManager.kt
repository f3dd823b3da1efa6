/*
 * Reads the user's token through a new SessionTokenProvider on every call and logs out through
 * RepositoryUserManagerProvider.
 */
package se.synenia.media.reader.usermanager

import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.utils.RepositoryUserManagerProvider
import unnamed.SessionTokenProvider

/** The signed-in user on this device, kept where the repository stores the user's token. */
object UserManager {

    /** The user's token, or null when no one is logged in. */
    fun getToken(): String? = SessionTokenProvider(SyneniaReaderApplication.getInstance(), null).userToken

    /**
     * An empty token counts as logged out, the same as null.
     */
    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    fun logoutLocally() {
        RepositoryUserManagerProvider(SyneniaReaderApplication.getInstance()).logoutLocally()
    }
}
