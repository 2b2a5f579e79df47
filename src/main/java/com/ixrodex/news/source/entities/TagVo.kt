/*
 * A Parcelable topic tag with an id and a name, written and read in that order. NewsEntity writes
 * and reads lists of it through the CREATOR companion.
 */
package com.ixrodex.news.source.entities

import android.os.Parcel
import android.os.Parcelable

/** A news tag (topic). */
class TagVo() : Parcelable {
    var id: String = ""
    var name: String = ""

    /**
     * A null string reads back as "", so both fields stay non-null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TagVo> {
        override fun createFromParcel(parcel: Parcel) = TagVo(parcel)
        override fun newArray(size: Int): Array<TagVo?> = arrayOfNulls(size)
    }
}
