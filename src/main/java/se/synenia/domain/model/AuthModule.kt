package se.synenia.domain.model

/**
 * How users sign in, from the app configuration's auth module. AuthorityFactory picks the
 * authority by its kind.
 */
sealed class AuthModule

/** Username and password, checked by the content API. */
object UserPass : AuthModule()

/** OAuth 2 authorization code: the sign-in service's pages open in the browser. */
class OAuth2AuthorizationCode(val config: Config?) : AuthModule() {

    /** [externalLogoutUrl] is a Mustache template of the sign-in service's logout page, if it has one. */
    class Config(val oauth2: Oauth2, val externalLogoutUrl: String?)

    /** [authorizationEndpoint] is a Mustache template of the authorization page's address. */
    class Oauth2(val clientId: String, val scope: String?, val authorizationEndpoint: String)
}

/** A publisher's own login module, built by AuthModuleFactory where the variant has it. */
object Expressen : AuthModule()

/** A publisher's own login module, built by AuthModuleFactory where the variant has it. */
object Spid : AuthModule()

/** No sign-in. */
object NoAuthModule : AuthModule()
