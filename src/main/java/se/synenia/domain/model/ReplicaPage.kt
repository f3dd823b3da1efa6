package se.synenia.domain.model

/** A printed page of an issue; a negative number is an advert. */
class ReplicaPage(val pageNumber: Int)

/** A spread of one or two printed pages, in the issue part named by [partSlug]. */
class ReplicaSpread(val pages: List<ReplicaPage>, val partSlug: String?)
