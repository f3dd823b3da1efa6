package se.synenia.domain.model

/** The app configuration from the content API (see ResultMapper.toAppConfig). */
class AppConfig(
    val name: String?,
    @JvmField val mediaHost: String?,
    val contextToken: ContextToken?)
