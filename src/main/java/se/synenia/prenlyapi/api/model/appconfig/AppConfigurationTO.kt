package se.synenia.prenlyapi.api.model.appconfig

/** The app configuration: media host, context token settings, sign-in module and start page. */
class AppConfigurationTO(
    val name: String? = null,
    val mediaHost: String? = null,
    val contextToken: ContextTokenConfigTO? = null,
    val authModule: AuthModuleTO? = null,
    val startPage: StartPageTO? = null)

class ContextTokenConfigTO(val enabled: Boolean = false, val apiUrl: String? = null)

class AuthModuleTO(val type: String? = null)

class StartPageTO(val tabs: List<StartPageTabTO> = emptyList())

class StartPageTabTO(val name: String? = null, val components: List<StartPageComponentTO> = emptyList())

class StartPageComponentTO(val id: Int = 0, val type: String? = null, val titleIds: List<Int> = emptyList(),
                           val text: String? = null)
