/*
 * Converts remote room bookings into ResourceBookDecorator items asynchronously. transform first
 * fetches the meeting's map groups through SpacesBus. It then copies a group's externalId onto the
 * first room of each booking whose buildingId equals the group id. Finally it maps each booking
 * and its first room into a decorator. The bookings in remoteEntities are changed in place, and
 * the Single emits a List<ResourceBookDecorator> typed only as Single<*>, so callers have to cast
 * it.
 */
package com.ixrodex.spaces.adapter

import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ParticipantsEntity
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.RoomBookEntity
import com.ixrodex.spaces.entities.adapter.IResourceAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.infrastructure.common.ext.toArrayList
import io.reactivex.Single

class RoomBookAdapter : IResourceAdapter {
    override fun transform(
        remoteEntities: List<*>?,
        meetingId: String
    ): Single<*> {
        return SpacesBus.getMapsGroups(false, meetingId)
            .map { it.data ?: mutableListOf() }
            .map {
                // Every group is checked against every booking; each element of remoteEntities
                // must be a RoomBookEntity, or the cast throws ClassCastException inside the
                // stream.
                for (entity in it) {
                    remoteEntities?.forEach { book ->
                        val bean = if ((book as RoomBookEntity).rooms?.size ?: 0 > 0) {
                            book.rooms
                        } else null
                        val building = bean?.get(0)
                        if (building?.buildingId == entity.id) {
                            building?.buildingExternalId = entity.externalId
                            // Once the first room matches, only that room is kept, so a booking
                            // with rooms [A, B] whose A sits in this group ends up with rooms [A].
                            book.rooms = listOf(building!!)
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return@map (remoteEntities ?: mutableListOf<RoomBookEntity>()) as List<RoomBookEntity>
            }
            .map {
                val resources = mutableListOf<ResourceBookDecorator>()
                it.forEach { entity ->
                    resources.add(ResourceBookDecorator().apply {
                        reservationId = entity.eventId
                        participants = entity.attendees?.toArrayList() ?: arrayListOf()
                        description = entity.description
                        summary = entity.summary
                        after = entity.start2ZonedDateTime()
                        before = entity.end2ZonedDateTime()
                        onlineMeeting = entity.isOnlineMeeting

                        val bean = if ((entity.rooms?.size ?: 0) > 0) {
                            entity.rooms
                        } else null

                        // Every room field below is read from the first room only; a booking with
                        // no rooms gets nulls and the default type "room".
                        val building = bean?.get(0)
                        image = building?.roomImage

                        campusName = building?.campusName

                        capacity = building?.capacity

                        buildingName = building?.buildingName

                        extra = building?.extra

                        type = building?.resourceType ?: "room"
                        resourceId = building?.resourceEmail ?: building?.resourceId

                        name = building?.resourceName

                        floorId = building?.mapId

                        // placeMarkId is used unless it is null or empty, in which case the room's
                        // externalId is used.
                        externalId = if (building?.placeMarkId.isNullOrEmpty()) {
                            building?.externalId
                        } else {
                            building?.placeMarkId
                        }

                        // Keeps the name string of each element's "feature" object and drops
                        // elements without one; a value that is not a JsonArray leaves
                        // featureInstances null.
                        featureInstances = (building?.featureInstances as? JsonArray)?.map { t ->
                            var fe = ""
                            if (t is JsonObject && t.has("feature")) {
                                (t.get("feature") as? JsonObject)?.get("name")?.asString?.let {
                                    fe = it
                                }
                            }
                            fe
                        }?.filter { f ->
                            f.isNotEmpty()
                        }

                        buildingId = building?.buildingId
                        floorName = building?.floorName
                        buildingExternalId = building?.buildingExternalId

                        // A relative photo name such as "abc.png" becomes "/files/abc.png". Empty
                        // values, values starting with "http" and values already containing
                        // "/files/" (any case) stay as they are.
                        val url = entity.organizer?.photo?.let {
                            if (it.isEmpty() ||
                                it.startsWith("http") ||
                                it.contains("/files/", true)
                            ) {
                                it
                            } else {
                                "/files/$it"
                            }
                        }
                        // The organizer's response status is always set to "accepted".
                        organizer = ParticipantsEntity(
                            url,
                            entity.organizer?.attendeeId,
                            entity.organizer?.email,
                            entity.organizer?.name,
                            "accepted",
                            entity.organizer?.isSelf
                        )
                    })
                }
                return@map resources
            }
    }
}
