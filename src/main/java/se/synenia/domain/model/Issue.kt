package se.synenia.domain.model

import org.joda.time.LocalDate

/** One issue of a title. */
open class Issue(val id: String, val titleId: Int, val name: String?, val slug: String?, val publicationDate: LocalDate?) {
    val identifier: IssueIdentifier get() = IssueIdentifier(titleId, id)
}
