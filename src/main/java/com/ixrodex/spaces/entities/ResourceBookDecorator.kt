package com.ixrodex.spaces.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A booking of a resource, or one being made: times in epoch milliseconds. */
class ResourceBookDecorator() : ResourceEntity(), Parcelable {
    var reservationId: String? = null
    var participants: ArrayList<ParticipantsEntity>? = null
    var description: String? = null
    var summary: String? = null
    var after: Long = 0
    var before: Long = 0
    /** "true" for an online meeting. */
    var onlineMeeting: String? = null
    var organizer: ParticipantsEntity? = null
    var error: Boolean = false

    /** The same value as [onlineMeeting], under the name BookFragment reads. */
    val isOnlineMeeting: String?
        get() = onlineMeeting

    constructor(after: Long, before: Long, decorator: ResourceFreeBusyDecorator) : this() {
        copyResource(decorator)
        this.after = after
        this.before = before
        this.error = decorator.error
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    fun clone(): ResourceBookDecorator = Gson().fromJson(Gson().toJson(this), ResourceBookDecorator::class.java)

    companion object {
        @JvmField
        val CREATOR = JsonCreator(ResourceBookDecorator::class.java)
    }
}
