/*
 * Immutable celebrity record that can be passed between Android components through a Parcel.
 * writeToParcel and Creator.createFromParcel must handle the nine fields in the same order and
 * with the same types, because Parcel reads are positional.
 */
package net.zalrivik.prankcall.fakecall.model

import android.os.Parcel
import android.os.Parcelable

data class Celebrity(val avatar: String,
                     val name: String,
                     val videoUrl: String = "",
                     val numberOfVideo: Int = 0,
                     val background: String = "",
                     val questionArr: Int = 0,
                     val answerArr: Int = 0,
                     val isWatchAds: Boolean = false,
                     val category: String = "K_POP") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(avatar)
        writeString(name)
        writeString(videoUrl)
        writeInt(numberOfVideo)
        writeString(background)
        writeInt(questionArr)
        writeInt(answerArr)
        // The flag is stored as an Int: 1 for true and 0 for false. On reading, any nonzero value
        // counts as true.
        writeInt(if (isWatchAds) 1 else 0)
        writeString(category)
    }

    class Creator : Parcelable.Creator<Celebrity> {
        /**
         * Reads the fields in exactly the order they were written. A null string in the parcel
         * makes the !! throw a NullPointerException.
         */
        override fun createFromParcel(source: Parcel): Celebrity = Celebrity(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readInt() != 0,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Celebrity?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Celebrity> = Creator()
    }
}
