/*
 * Holds three required and three nullable strings and makes them Parcelable by hand. writeToParcel
 * writes the six fields in declaration order, and CREATOR rebuilds an instance by reading them
 * back in that same order.
 */
package com.belmerix.news.lib.util

import android.os.Parcel
import android.os.Parcelable

data class ReaderModeResult(
        val location: String,
        val title: String,
        val content: String,
        val imageUrl: String?,
        val source: String?,
        val author: String?
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(location)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)
        parcel.writeString(source)
        parcel.writeString(author)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ReaderModeResult> {
            // The parcel carries no field names, so these reads must keep the exact order of
            // writeToParcel, or values land in the wrong fields.
            override fun createFromParcel(parcel: Parcel) = ReaderModeResult(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<ReaderModeResult?> = arrayOfNulls(size)
        }
    }
}
