/*
 * The authority for an app without sign-in: login does nothing and never runs its callback.
 */
package se.synenia.media.reader.net.authorization

/** The authority of an app without sign-in: login does nothing, logout forgets a token left from before. */
class NoAuthority : AuthorityBase() {

    override fun login(pOnSuccess: Runnable) {}

    override fun logout() {
        logoutSuccess()
    }
}
