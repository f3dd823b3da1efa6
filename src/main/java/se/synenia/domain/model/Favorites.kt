package se.synenia.domain.model

/** Favourite titles before and after a transfer between title sets. */
data class FavoriteTransferList(val previousTitleIds: List<Int>, val currentTitleIds: List<Int>)

/** The favourite titles the server transferred. */
data class TransferredFavorites(val titleIds: List<Int>)
