package com.ixrodex.spaces.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonElement

/** Parcels an entity as its JSON, so that the entities need no field-by-field parcel code. */
class JsonCreator<T>(private val cls: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), cls)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(cls, size) as Array<T?>
}

/** A participant of a booking; the organizer too. */
class ParticipantsEntity(
    var photo: String? = null,
    var attendeeId: String? = null,
    var email: String? = null,
    var name: String? = null,
    var status: String? = null,
    var isSelf: Boolean? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = JsonCreator(ParticipantsEntity::class.java)
    }
}

class ResourceExtraEntity {
    var title: String? = null
    var value: String? = null
    var symbol: String? = null
    /** "h" or "v": where the symbol goes. */
    var align: String? = null
}

/** A busy interval: epoch seconds from the server, milliseconds once a caller converts it. */
class BusyTime(var start: Long = 0, var end: Long = 0)

/** A resource's busy intervals as the server answers them. */
class RoomsAvailableEntity {
    var resourceEmail: String? = null
    var placeMarkId: String? = null
    var resourceId: String? = null
    var featureInstances: List<String>? = null
    var busy_time: MutableList<BusyTime>? = null
}

/** One room in a room booking. */
class RoomBookRoom {
    var buildingId: String? = null
    var buildingExternalId: String? = null
    var roomImage: String? = null
    var campusName: String? = null
    var capacity: String? = null
    var buildingName: String? = null
    var extra: List<ResourceExtraEntity>? = null
    var resourceType: String? = null
    var resourceEmail: String? = null
    var resourceId: String? = null
    var resourceName: String? = null
    var mapId: String? = null
    var placeMarkId: String? = null
    var externalId: String? = null
    var featureInstances: JsonElement? = null
    var floorName: String? = null
}

/** A room booking as the server sends it; start and end in epoch seconds. */
class RoomBookEntity {
    var eventId: String? = null
    var summary: String? = null
    var description: String? = null
    var isOnlineMeeting: String? = null
    var start: Long = 0
    var end: Long = 0
    var attendees: List<ParticipantsEntity>? = null
    var organizer: ParticipantsEntity? = null
    var rooms: List<RoomBookRoom>? = null

    /** The start in epoch milliseconds. */
    fun start2ZonedDateTime(): Long = start * 1000

    fun end2ZonedDateTime(): Long = end * 1000
}

class OnlineMeetingEntity(val text: String = "")

/** A map group (a building) of the campus map. */
class MapGroupEntity {
    var id: String? = null
    var externalId: String? = null
    var name: String? = null
}

class ResourceRelogixStatusDecorator

class ResourceSensorsStatusDecorator
