package com.ixrodex.api.exception

import android.os.Parcel
import android.os.Parcelable

/** What a page that needs a signed-in user was opened for, kept to come back to it after sign-in. */
class UnauthorizedEntity(val code: Int = 0, val url: String = "") : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UnauthorizedEntity> {
        override fun createFromParcel(parcel: Parcel) = UnauthorizedEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<UnauthorizedEntity>(size)
    }
}
