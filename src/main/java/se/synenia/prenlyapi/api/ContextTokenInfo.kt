/*
 * Holds the context-token switch, which is off by default, and its API URL.
 */
package se.synenia.prenlyapi.api

data class ContextTokenInfo(
    val isEnabled: Boolean = false,
    val apiUrl: String)
