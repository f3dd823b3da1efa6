/*
 * Turns a configured start page component into a typed part: startPagePart picks the subclass from
 * the type text, and every part keeps its params. Only articles and title group parts keep the
 * component id. StartPageComponentData then carries the titles and limit that issue lists are
 * fetched with.
 */
package se.synenia.domain.model.startpage

/** What a start page part shows: the titles whose issues it lists, how many, and its text. */
class StartPagePartParams(val type: String, val titleIds: List<Int>, val limit: Int, val text: String?)

/** A part of a start page, one per configured component. */
sealed class StartPagePart(val params: StartPagePartParams)

class StartPagePartArticles(val id: Int, params: StartPagePartParams) : StartPagePart(params)
class StartPagePartBanner(params: StartPagePartParams) : StartPagePart(params)
/**
 * The four carousel classes differ only in type: the text carousel and its Small, Medium and Large
 * forms choose among them.
 */
class StartPagePartCarousel(params: StartPagePartParams) : StartPagePart(params)
class StartPagePartCarouselSmall(params: StartPagePartParams) : StartPagePart(params)
class StartPagePartCarouselMedium(params: StartPagePartParams) : StartPagePart(params)
class StartPagePartCarouselLarge(params: StartPagePartParams) : StartPagePart(params)
class StartPagePartHistorical(params: StartPagePartParams) : StartPagePart(params)
class StartPagePartSingleIssue(params: StartPagePartParams) : StartPagePart(params)
/**
 * StartPageLayoutUtil skips this part, like empty and articles parts, when it gathers issue lists.
 */
class StartPagePartText(params: StartPagePartParams) : StartPagePart(params)
class StartPagePartTitleGroup(val id: Int, params: StartPagePartParams) : StartPagePart(params)
/**
 * Built from the type text latestIssue.
 */
class StartPagePartLatestIssueHeader(params: StartPagePartParams) : StartPagePart(params)
/**
 * Any unknown type also becomes this part, and StartPageLayoutUtil skips it when it gathers issue
 * lists.
 */
class StartPagePartEmpty(params: StartPagePartParams) : StartPagePart(params)

/** The part of a configured component of that type (an unknown type gives an empty part). */
fun startPagePart(id: Int, params: StartPagePartParams): StartPagePart = when (params.type) {
    "articles" -> StartPagePartArticles(id, params)
    "banner" -> StartPagePartBanner(params)
    "carousel" -> StartPagePartCarousel(params)
    "carouselSmall" -> StartPagePartCarouselSmall(params)
    "carouselMedium" -> StartPagePartCarouselMedium(params)
    "carouselLarge" -> StartPagePartCarouselLarge(params)
    "historical" -> StartPagePartHistorical(params)
    "singleIssue" -> StartPagePartSingleIssue(params)
    "text" -> StartPagePartText(params)
    "titleGroup" -> StartPagePartTitleGroup(id, params)
    "latestIssue" -> StartPagePartLatestIssueHeader(params)
    else -> StartPagePartEmpty(params)
}

/** The issue lists a start page component needs: its titles, how many issues, and given issues. */
class StartPageComponentData(val titles: List<Int>, val limit: Int, val issueIds: List<String>)
