package com.ixrodex.templates.source.entities

import android.os.Parcel
import android.os.Parcelable

/** A campus template page: its header, tiles and bottom picture. */
class TemplatesInfosEntity(
    val title: String? = null,
    val desc: String? = null,
    val icon: String? = null,
    val bg: String? = null,
    val bg_bottom: String? = null,
    val list: List<InfosItemEntity>? = null
)

/** A tile: opens its [detail] when it has one, else its router [action]. */
class InfosItemEntity(
    val icon: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val fontColor: String? = null,
    val color: String? = null,
    val action: String? = null,
    val detail: InfosDetailEntity? = null
)

/** The detail page of a tile (P_PERKS_DETAIL). */
class InfosDetailEntity(
    val title: String? = null,
    val desc: String? = null,
    val image: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(image)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InfosDetailEntity> {
        override fun createFromParcel(source: Parcel) = InfosDetailEntity(source.readString(), source.readString(), source.readString())
        override fun newArray(size: Int) = arrayOfNulls<InfosDetailEntity>(size)
    }
}
