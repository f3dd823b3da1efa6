package se.synenia.domain.model.archive

/** A box on a replica page, in page fractions; highlighted while it is shown as a hit. */
data class ReplicaPageBox(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val type: ReplicaPageBoxType,
    val highlighted: Boolean = false)

sealed class ReplicaPageBoxType {
    /** A word that an archive search matched. */
    data class SearchWord(val word: String) : ReplicaPageBoxType()

    object Unknown : ReplicaPageBoxType()
}
