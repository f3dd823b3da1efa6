/*
 * Maps each domain start page part to the UI component that renders it. The component class is
 * picked from the part's runtime type, and it gets only the data that component needs. Callers get
 * null for parts that have nothing to show.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.domain.model.startpage.StartPagePart
import se.synenia.domain.model.startpage.StartPagePartArticles
import se.synenia.domain.model.startpage.StartPagePartBanner
import se.synenia.domain.model.startpage.StartPagePartCarousel
import se.synenia.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.domain.model.startpage.StartPagePartEmpty
import se.synenia.domain.model.startpage.StartPagePartHistorical
import se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.domain.model.startpage.StartPagePartText
import se.synenia.domain.model.startpage.StartPagePartTitleGroup

object StartPageComponentFactory {
    /**
     * startPageChecksum is passed only to banner components. The part id is passed only to
     * articles and title group components.
     */
    fun createComponentFromPart(
        startPageChecksum: String,
        part: StartPagePart
    ): StartPageProgressComponent? {
        // Branches are tried top to bottom, but whichever carousel branch matches, every carousel
        // size and the historical part become a CarouselStartPageComponent built from params
        // alone. Empty parts and any unlisted part type yield null, so callers must skip nulls.
        return when (part) {
            is StartPagePartArticles -> ArticlesStartPageComponent(part.id, part.params)
            is StartPagePartBanner -> BannerStartPageComponent(startPageChecksum, part.params)
            is StartPagePartCarousel -> CarouselStartPageComponent(part.params)
            is StartPagePartCarouselSmall -> CarouselStartPageComponent(part.params)
            is StartPagePartCarouselMedium -> CarouselStartPageComponent(part.params)
            is StartPagePartCarouselLarge -> CarouselStartPageComponent(part.params)
            is StartPagePartHistorical -> CarouselStartPageComponent(part.params)
            is StartPagePartSingleIssue -> SingleIssueStartPageComponent(part.params)
            is StartPagePartText -> TextStartPageComponent(part.params)
            is StartPagePartTitleGroup -> TitleGroupStartPageComponent(part.id, part.params)
            is StartPagePartLatestIssueHeader -> LatestIssueHeaderStartPageComponent(part.params)
            is StartPagePartEmpty -> null
            else -> null
        }
    }
}
