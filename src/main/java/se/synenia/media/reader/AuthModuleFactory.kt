package se.synenia.media.reader

import se.synenia.domain.model.AuthModule
import se.synenia.media.reader.net.authorization.AuthorityBase

/** Builds the authority of a publisher's own login module (Expressen, Spid). */
object AuthModuleFactory {

    /** This variant is built without those modules, so there is none: AuthorityFactory falls back to NoAuthority. */
    @JvmStatic
    fun getCustomAuthority(auth: AuthModule): AuthorityBase? = null
}
