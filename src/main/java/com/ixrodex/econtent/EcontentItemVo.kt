/*
 * Implements a Parcelable data holder for one e-content item. writeToParcel and the Parcel
 * constructor must keep the same field order, because fields are read back by position.
 */
package com.ixrodex.econtent

import android.os.Parcel
import android.os.Parcelable

import com.ixrodex.news.source.entities.TagVo

class EcontentItemVo() : Parcelable {
    var restrictAccess: Boolean = false
    var restrictAccessEmail: String = ""
    var description: String = ""
    var title: String = ""
    var fileType: String = ""
    var tags: MutableList<TagVo>? = null
    var share: Boolean = false
    var source: String = ""
    var link: String = ""
    var type: String = ""
    var id: String = ""

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any null string read back
     * becomes "".
     */
    constructor(parcel: Parcel) : this() {
        // Booleans travel as one byte, written as 1 or 0. Any non-zero byte reads as true.
        restrictAccess = parcel.readByte() != 0.toByte()
        restrictAccessEmail = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        fileType = parcel.readString() ?: ""
        // A null tags list is written as a null marker and comes back as null, not as an empty
        // list.
        tags = parcel.createTypedArrayList(TagVo)
        share = parcel.readByte() != 0.toByte()
        source = parcel.readString() ?: ""
        link = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (restrictAccess) 1 else 0)
        parcel.writeString(restrictAccessEmail)
        parcel.writeString(description)
        parcel.writeString(title)
        parcel.writeString(fileType)
        parcel.writeTypedList(tags)
        parcel.writeByte(if (share) 1 else 0)
        parcel.writeString(source)
        parcel.writeString(link)
        parcel.writeString(type)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EcontentItemVo> {
        override fun createFromParcel(parcel: Parcel): EcontentItemVo {
            return EcontentItemVo(parcel)
        }

        /**
         * Returns an array of nulls that the Parcelable framework fills in.
         */
        override fun newArray(size: Int): Array<EcontentItemVo?> {
            return arrayOfNulls(size)
        }
    }

}
