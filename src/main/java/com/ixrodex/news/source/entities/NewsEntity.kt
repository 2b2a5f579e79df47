/*
 * Holds one news item as mutable properties that default to empty or null, and makes it Parcelable
 * so it can travel in a Bundle, as NewsDetailFragment.instance does. The Parcel constructor and
 * writeToParcel must stay in step: both handle the same thirteen fields in the same order, first
 * the eleven strings and then the two typed lists.
 */
package com.ixrodex.news.source.entities

import android.os.Parcel
import android.os.Parcelable
import com.ixrodex.econtent.EcontentItemVo

/** One news item or member post of a meeting, as the server sends it. */
class NewsEntity() : Parcelable {
    var id: String = ""
    var title: String = ""
    var content: String = ""
    var type: String? = null
    var contentTypeName: String? = null
    /** "yyyy-MM-dd HH:mm:ss" in UTC. */
    var dateCreated: String = ""
    var timezone: String = "UTC"
    var canonicalUrl: String = ""
    var image: String? = null
    var authorName: String? = null
    var econtentLabel: String? = null
    var relatedEContents: List<EcontentItemVo> = emptyList()
    var tags: List<TagVo> = emptyList()

    /**
     * Reads back what writeToParcel wrote. A null string falls back to the property's default, so
     * the non-null fields end as "" (timezone as "UTC") and only the nullable ones can stay null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        content = parcel.readString() ?: ""
        type = parcel.readString()
        contentTypeName = parcel.readString()
        dateCreated = parcel.readString() ?: ""
        timezone = parcel.readString() ?: "UTC"
        canonicalUrl = parcel.readString() ?: ""
        image = parcel.readString()
        authorName = parcel.readString()
        econtentLabel = parcel.readString()
        // A missing list reads as emptyList, so both lists are never null after reading.
        relatedEContents = parcel.createTypedArrayList(EcontentItemVo) ?: emptyList()
        tags = parcel.createTypedArrayList(TagVo) ?: emptyList()
    }

    /**
     * A new field must be added here and in the Parcel constructor at the same position, or every
     * later read gets the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(type)
        parcel.writeString(contentTypeName)
        parcel.writeString(dateCreated)
        parcel.writeString(timezone)
        parcel.writeString(canonicalUrl)
        parcel.writeString(image)
        parcel.writeString(authorName)
        parcel.writeString(econtentLabel)
        parcel.writeTypedList(relatedEContents)
        parcel.writeTypedList(tags)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that it becomes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<NewsEntity> {
        override fun createFromParcel(parcel: Parcel) = NewsEntity(parcel)
        override fun newArray(size: Int): Array<NewsEntity?> = arrayOfNulls(size)
    }
}
