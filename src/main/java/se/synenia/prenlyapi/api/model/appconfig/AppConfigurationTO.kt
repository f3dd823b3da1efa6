/*
 * Carries the app configuration the server sends: the configuration itself and its nested settings
 * for context tokens, the sign-in module with its OAuth 2 values, in-app products and the start
 * page's tabs and components. All properties are read-only and have defaults, so any of them may
 * be left out at construction.
 */
package se.synenia.prenlyapi.api.model.appconfig

/** The app configuration: media host, context token settings, sign-in module and start page. */
class AppConfigurationTO(
    val name: String? = null,
    val mediaHost: String? = null,
    val contextToken: ContextTokenConfigTO? = null,
    val authModule: AuthModuleTO? = null,
    val startPage: StartPageTO? = null,
    val colors: AppColorsTO? = null,
    val inAppProducts: List<InAppProductTO> = emptyList(),
    val archiveRequiresLogin: Boolean = false)

/** The bar colours, as "#RRGGBB" strings. */
class AppColorsTO(val topBarBackground: String? = null, val tabBarTint: String? = null)

/**
 * productId defaults to an empty string rather than null, as clientId and authorizationEndpoint do
 * in OAuth2TO.
 */
class InAppProductTO(val productId: String = "", val active: Boolean = false, val titleIds: List<Int> = emptyList())

class ContextTokenConfigTO(val enabled: Boolean = false, val apiUrl: String? = null)

class AuthModuleTO(val type: String? = null, val config: AuthModuleConfigTO? = null)

/** An OAuth 2 module's settings; the addresses are Mustache templates (OAuthAuthority). */
class AuthModuleConfigTO(val oauth2: OAuth2TO? = null, val externalLogoutUrl: String? = null)

class OAuth2TO(val clientId: String = "", val scope: String? = null, val authorizationEndpoint: String = "")

class StartPageTO(val tabs: List<StartPageTabTO> = emptyList())

class StartPageTabTO(val id: String? = null, val name: String? = null, val type: String? = null, val url: String? = null,
                     val components: List<StartPageComponentTO> = emptyList())

/**
 * limit is the only number here with a non-zero default: 10 when not given.
 */
class StartPageComponentTO(val id: Int = 0, val type: String? = null, val titleIds: List<Int> = emptyList(),
                           val text: String? = null, val limit: Int = 10)
