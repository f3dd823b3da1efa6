/*
 * Identifies an issue by title id and issue id, and writes both into a Parcel so Android can pass
 * them between components.
 */
package se.synenia.domain.model

import android.os.Parcel
import android.os.Parcelable

/** Names one issue of one title; it travels in intents and saved state as a Parcelable. */
data class IssueIdentifier(val titleId: Int, val issueId: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(titleId)
        dest.writeString(issueId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IssueIdentifier> {
            // Reads back in the order writeToParcel wrote them, title id first; a null string in
            // the parcel throws.
            override fun createFromParcel(source: Parcel) = IssueIdentifier(source.readInt(), source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<IssueIdentifier>(size)
        }
    }
}
