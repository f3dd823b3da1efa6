/*
 * Describes a title, where it is shown or preselected, and its sharing settings.
 */
package se.synenia.domain.model

/** A newspaper or magazine title. */
data class Title(
    val issues: ArrayList<Issue>,
    val id: Int,
    val name: String?,
    val locale: String?,
    val defaultTemplateId: Int,
    val type: String?,
    val slug: String?,
    val description: String?,
    val sortorder: Int,
    val isUserSearchable: Boolean,
    val isPreselectedInArchive: Boolean,
    val isPreselectedInAutomaticDownloads: Boolean,
    val isVisibleInArchive: Boolean,
    val isUserPreferredOption: Boolean,
    val isVisibleInAutomaticDownloads: Boolean,
    val isEnabledInTitlePages: Boolean,
    val thumbnail: Media?,
    val sharing: TitleSharing?) {
    /**
     * False when sharing is null, so a title without sharing settings never allows spread sharing.
     */
    val isSpreadSharingAllowed: Boolean get() = sharing?.spreadSharingEnabled == true
}

/**
 * Only spreadSharingEnabled is read in this class.
 */
data class TitleSharing(val articleSharingEnabled: Boolean, val spreadSharingEnabled: Boolean)
