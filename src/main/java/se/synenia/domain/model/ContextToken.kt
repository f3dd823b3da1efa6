package se.synenia.domain.model

/** Whether the context-token-aware API is used, and its address. */
data class ContextToken(val isEnabled: Boolean, val apiUrl: String?)
