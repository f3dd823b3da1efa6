/*
 * Lists the screens a deep link can open; the objects carry nothing, and the classes carry the ids
 * that DeepLinkParser reads from the path.
 */
package se.synenia.domain.model

/** Where a deep link leads. */
sealed class Destination {
    object Settings : Destination()
    object Titles : Destination()
    object Search : Destination()
    object CollectiveWork : Destination()
    object SectionPage : Destination()
    object ReplicaOverview : Destination()
    object ChooseTitle : Destination()
    class Publication(val issueIdentifier: IssueIdentifier) : Destination()
    class Article(val issueIdentifier: IssueIdentifier, val articleId: Int) : Destination()
    class LatestPublication(val titleId: Int) : Destination()
    /**
     * DeepLinkParser builds this with an empty pageNumbers list.
     */
    class ReplicaSpread(val issueIdentifier: IssueIdentifier, val spreadNumber: Int, val pageNumbers: List<Int>) : Destination()
    class Title(val titleId: Int) : Destination()
}
