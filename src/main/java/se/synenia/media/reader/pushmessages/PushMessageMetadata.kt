/*
 * A Parcelable holder for four nullable strings from a push message, so it can be carried in an
 * Intent or a Bundle.
 */
package se.synenia.media.reader.pushmessages

import android.os.Parcel
import android.os.Parcelable

/** What a push message carried: its id, when it was sent, its title and body. */
class PushMessageMetadata(val uid: String?, val sentAt: String?, val title: String?, val body: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order uid, sentAt, title, body must match the read order in createFromParcel,
        // because a Parcel is read back by position.
        dest.writeString(uid); dest.writeString(sentAt); dest.writeString(title); dest.writeString(body)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushMessageMetadata> {
            override fun createFromParcel(source: Parcel) =
                PushMessageMetadata(source.readString(), source.readString(), source.readString(), source.readString())
            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            override fun newArray(size: Int) = arrayOfNulls<PushMessageMetadata>(size)
        }
    }
}
