/*
 * Either the fetched configuration or one shared error object that carries no detail.
 */
package se.synenia.domain.model

/** The outcome of fetching the app configuration. */
sealed class AppConfigResult {
    class Success(val appConfig: AppConfig) : AppConfigResult()

    object Error : AppConfigResult()
}
