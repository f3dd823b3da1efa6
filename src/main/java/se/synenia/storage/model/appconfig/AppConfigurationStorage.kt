package se.synenia.storage.model.appconfig

/** The app configuration as the app stores it. */
data class AppConfigurationStorage(
    val name: String? = null,
    val mediaHost: String? = null,
    val contextToken: ContextTokenStorage? = null)

/** The stored context token settings. */
data class ContextTokenStorage(val enabled: Boolean = false, val apiUrl: String? = null)
