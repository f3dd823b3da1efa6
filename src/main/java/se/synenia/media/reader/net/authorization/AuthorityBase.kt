/*
 * Subclasses implement login and logout and call loginSuccess or logoutSuccess when they are done,
 * so the app-wide effects happen in one place. The redirect and activity-result hooks do nothing
 * unless a subclass overrides them.
 */
package se.synenia.media.reader.net.authorization

import android.content.Intent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.usermanager.UserManager

/**
 * A way for users to log in and out (AuthorityFactory picks it from the app configuration).
 * Screens that wait for a login pass a callback, which runs once the user is logged in.
 */
abstract class AuthorityBase {

    abstract fun login(pOnSuccess: Runnable)

    abstract fun logout()

    /** The redirect of a browser login, with its authorization code and state. */
    open fun handleCodeFromRedirect(code: String, state: String?) {}

    /** The result of an activity that the authority started through its AuthorizationHostActivity. */
    open fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** The token is stored: the app is told, and the callback runs on the main thread. */
    fun loginSuccess(onSuccess: Runnable) {
        // The event carries whatever token UserManager holds at this moment, so the token must be
        // stored before this is called. The event is posted first, and then the callback is queued
        // for the main thread.
        EventBus.getDefault().post(UserTokenUpdatedEvent(UserManager.getToken()))
        Dispatch.async.main(onSuccess)
    }

    /** Logs out on this device: the token is forgotten and the app is told (by UserManager.logoutLocally). */
    fun logoutSuccess() {
        UserManager.logoutLocally()
    }

    /** The sign-in service's logout page sent the browser back: the logout is finished here. */
    fun handleLogoutSuccessFromRedirect() {
        // A logout that finishes by redirect ends exactly like a local logout.
        logoutSuccess()
    }
}
