/*
 * Holds the app configuration. Default values with @JvmOverloads let Java callers pass only the
 * first three arguments, and the @JvmField members are read as plain fields from Java.
 */
package se.synenia.domain.model

/** The app configuration from the content API (see ResultMapper.toAppConfig). */
class AppConfig @JvmOverloads constructor(
    val name: String?,
    @JvmField val mediaHost: String?,
    val contextToken: ContextToken?,
    @JvmField val startPage: StartPage? = null,
    @JvmField val inAppProducts: List<InAppProducts> = emptyList(),
    val topBarBackgroundColor: String? = null,
    val tabBarTintColor: String? = null,
    val authModuleType: String? = null,
    val auth: AuthModule? = null,
    /** Whether the archive asks a user who is not logged in to log in to search it. */
    val archiveRequiresLogin: Boolean = false) {

    /**
     * False for an empty product list, which is the default.
     */
    fun hasProducts(): Boolean = inAppProducts.isNotEmpty()

    /** Whether users log in outside the app (the purchase dialog is then offered instead of a login). */
    fun isLoginModuleExternal(): Boolean = authModuleType == "External"
}
