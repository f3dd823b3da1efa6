package se.synenia.domain.model

/** An in-app purchase to have validated by the server. */
data class PurchaseValidationParams(val productId: String, val purchaseToken: String)
