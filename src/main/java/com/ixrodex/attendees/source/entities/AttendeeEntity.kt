package com.ixrodex.attendees.source.entities

import android.os.Parcel
import android.os.Parcelable

/** One row of the attendee list, as the server sends it; handed back by the participants picker. */
class AttendeeEntity() : Parcelable {
    var id: String = ""
    var name: String = ""
    var email: String? = null
    var title: String? = null
    var company: String? = null
    var image: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        email = parcel.readString()
        title = parcel.readString()
        company = parcel.readString()
        image = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(title)
        parcel.writeString(company)
        parcel.writeString(image)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AttendeeEntity> {
        override fun createFromParcel(parcel: Parcel) = AttendeeEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AttendeeEntity>(size)
    }
}

/** A page of the attendee list, with every company and tag to filter by (the first of each means all). */
class AttendeesPage {
    var list: ArrayList<AttendeeEntity> = ArrayList()
    var companies: ArrayList<String> = ArrayList()
    var tags: ArrayList<String> = ArrayList()
    var page: Int = 1
    var hasMore: Boolean = false
}
