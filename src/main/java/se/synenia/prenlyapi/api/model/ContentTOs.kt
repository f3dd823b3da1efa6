/*
 * Carries the content API's answers as read-only holders: title lists, issues with their parts and
 * related issues, issue metadata, archive search hits, interstitial ads, templates, the signed-in
 * user and the context token. The types hold no logic. MediaTO and the search parts are nested
 * inside several answers. Every property is a val, so an object never changes after it is built. A
 * property with a default takes it when the constructor is called without that argument, while
 * those without one, such as IssueTO.id or ContextTokenTO.token, must always be given.
 */
package se.synenia.prenlyapi.api.model

import org.joda.time.DateTime
import org.joda.time.LocalDate

// Transfer objects of the content API, read with Jackson (JacksonMappers.mapper); JSON names are
// the property names.

class MediaTO(val checksum: String? = null, val thumbnailUrl: String? = null, val url: String? = null)

/**
 * Entries of titles are nullable, so code that reads the list must handle null items.
 */
class AvailableTitlesListResponseTO(val titles: List<AvailableTitlesTO?> = emptyList())

/**
 * thumbnail and sharing default to empty objects rather than null, so a title always has them,
 * with their own fields null or false; the Int and Boolean fields default to 0 and false.
 */
class AvailableTitlesTO(
    val id: Int = 0,
    val name: String? = null,
    val locale: String? = null,
    val defaultTemplateId: Int = 0,
    val type: String? = null,
    val slug: String? = null,
    val description: String? = null,
    val sortorder: Int = 0,
    val isUserSearchable: Boolean = false,
    val isPreselectedInArchive: Boolean = false,
    val isPreselectedInAutomaticDownloads: Boolean = false,
    val isVisibleInArchive: Boolean = false,
    val isUserPreferredOption: Boolean = false,
    val isVisibleInAutomaticDownloads: Boolean = false,
    val isEnabledInTitlePages: Boolean = false,
    val thumbnail: MediaTO = MediaTO(),
    val sharing: TitleSharingTO = TitleSharingTO())

class TitleSharingTO(val articleSharingEnabled: Boolean = false, val spreadSharingEnabled: Boolean = false)

class IssueListTO(val issues: List<IssueTO> = emptyList(), val totalCount: Int = 0)

/**
 * id is the only property with no default; publicationDate is a date without a time, while
 * lastModified is a full Joda DateTime.
 */
class IssueTO(
    val id: String,
    val titleId: Int = 0,
    val name: String? = null,
    val slug: String? = null,
    val publicationDate: LocalDate? = null,
    val lastModified: DateTime? = null,
    val thumbnail: MediaTO? = null,
    val parts: List<IssuePartTO> = emptyList(),
    val mainIssues: List<RelatedIssueTO> = emptyList(),
    val insertIssues: List<RelatedIssueTO> = emptyList())

class IssuePartTO(val id: Int = 0, val name: String? = null, val slug: String? = null)

/** A main issue or an insert issue that an issue refers to. */
class RelatedIssueTO(val id: String, val titleId: Int = 0)

/**
 * meta itself may be null, but once present its lists default to empty rather than null.
 */
class IssueMetaDataResponseTO(val meta: IssueMetaDataTO? = null)

class IssueMetaDataTO(
    val teasers: List<TeaserTO> = emptyList(),
    val issueLabel: String? = null,
    val articleCount: Int = 0,
    val issueDescription: String? = null)

class TeaserTO(val articleId: Int = 0, val headline: String? = null)

class TitleTransferListTO(val previousTitleIds: List<Int> = emptyList(), val currentTitleIds: List<Int> = emptyList())

class TransferredFavoritesTO(val titleIds: List<Int> = emptyList())

class ArticleAudioInfoTO(val duration: Int = 0, val fileSize: Long = 0)

/**
 * searchResults may hold null entries, like titles in AvailableTitlesListResponseTO.
 */
class ArchiveSearchResultTO(val searchResults: List<ArchiveSearchEntryTO?> = emptyList(), val totalCount: Int = 0)

class ArchiveSearchEntryTO(
    val description: String? = null,
    val excerpt: String? = null,
    val headline: String? = null,
    val type: String? = null,
    val issue: SearchIssueTO? = null,
    val section: SearchSectionTO? = null,
    val replica: SearchReplicaTO? = null,
    val article: SearchArticleTO? = null,
    val title: SearchTitleTO? = null,
    val hitBoxes: List<HitBoxTO> = emptyList(),
    val media: MediaTO? = null)

class SearchIssueTO(val id: String, val publicationDate: LocalDate? = null, val defaultView: String? = null)

class SearchSectionTO(@JvmField val id: Int = 0, @JvmField val name: String? = null)

class SearchReplicaTO(val spreadId: Int = 0, val spreadNo: Int = 0, val pageNo: Int = 0)

class SearchArticleTO(val id: Int = 0, val articleVersionId: Int = 0, val spreadNo: Int = 0, val pageNo: Int = 0,
                      val authors: List<String> = emptyList())

class SearchTitleTO(val id: Int = 0, val name: String? = null)

class HitBoxTO(val type: String? = null, val word: String? = null, val left: Double = 0.0, val top: Double = 0.0,
               val width: Double = 0.0, val height: Double = 0.0)

class InterstitialAdsResponseTO(val ads: List<InterstitialAdTO> = emptyList())

class InterstitialAdTO(val uid: String, val name: String? = null, val titleId: Int = 0, val imageUrl: String? = null,
                       val targetUrl: String? = null, val partSlug: String? = null, val pageNumber: Int = 0)

class TemplateResponseTO(val templates: List<TemplateTO> = emptyList())

class TemplateTO(val name: String, val content: String? = null)

/** The signed-in user: who they are and the titles they subscribe to. */
class MeTO(val id: String, val name: String? = null, val email: String? = null,
           val subscribedTitleIds: List<Int> = emptyList())

class ContextTokenTO(val token: String)

/** Keeps the context token of the context-token-aware API between runs. */
interface ContextTokenStorageProvider {
    // Null means no token is held; CacheTokenManager reads this before a request, writes a fetched
    // token here and sets it to null to clear it.
    var contextToken: String?
}
