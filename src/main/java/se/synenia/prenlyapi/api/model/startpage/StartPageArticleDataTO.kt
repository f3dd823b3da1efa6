/*
 * Carries a start page component's articles together with the one issue they come from, its title,
 * name and publication date. Each article also repeats titleId and issueId, so it can be handled
 * on its own, apart from its parent.
 */
package se.synenia.prenlyapi.api.model.startpage

import org.joda.time.LocalDate
import se.synenia.prenlyapi.api.model.ArticleAudioInfoTO
import se.synenia.prenlyapi.api.model.MediaTO

/** The articles a start page component shows, all from one issue. */
class StartPageArticleDataTO(
    val titleId: Int = 0,
    val issueId: String? = null,
    val issueName: String? = null,
    val publicationDate: LocalDate? = null,
    val articles: List<StartPageArticleTO> = emptyList())

class StartPageArticleTO(
    val id: Int = 0,
    val titleId: Int = 0,
    val issueId: String? = null,
    val headline: String? = null,
    val excerpt: String? = null,
    val pageNo: Int = 0,
    val sectionName: String? = null,
    val thumbnail: MediaTO? = null,
    val audio: ArticleAudioInfoTO? = null)
