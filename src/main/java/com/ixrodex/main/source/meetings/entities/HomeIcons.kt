package com.ixrodex.main.source.meetings.entities

import android.os.Parcel
import android.os.Parcelable

/** An item of a meeting's menu; [action] is a route path (with its query) or a web address. */
class HomeIcons(var name: String = "", var icon: String = "", var action: String = "") : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeString(action)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HomeIcons> {
        override fun createFromParcel(source: Parcel): HomeIcons =
            HomeIcons(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int): Array<HomeIcons?> = arrayOfNulls(size)
    }
}
