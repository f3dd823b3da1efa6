/*
 * Holds the signed-in user and pairs it with the connection state.
 */
package se.synenia.domain.model

/** The signed-in user. */
data class User(val id: String, val name: String?, val email: String?, val subscribedTitleIds: List<Int>)

data class UserWithLoginStatus(val user: User?, val isConnected: Boolean)
