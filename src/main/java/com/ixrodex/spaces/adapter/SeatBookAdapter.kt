/*
 * Converts remote desk bookings into ResourceBookDecorator items in three stages. It fetches the
 * meeting's map groups. It copies a group's externalId onto each SeatsBookEntity whose buildingId
 * equals the group id. It then builds one decorator per booking. The bookings are changed in
 * place, and the Single emits a List<ResourceBookDecorator> behind the Single<*> type.
 */
package com.ixrodex.spaces.adapter

import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ParticipantsEntity
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.adapter.IResourceAdapter
import com.ixrodex.spaces.entity.SeatsBookEntity
import com.ixrodex.user.source.entities.fullname
import com.ixrodex.utils.GlobalHelper
import io.reactivex.Single

class SeatBookAdapter : IResourceAdapter {
    override fun transform(
        remoteEntities: List<*>?,
        meetingId: String
    ): Single<*> {
        return SpacesBus.getMapsGroups(false, meetingId)
            .map {
                // A null group list becomes empty, so no booking gets a buildingExternalId from
                // this call.
                it.data ?: mutableListOf()
            }
            .map {
                for (entity in it) {
                    remoteEntities?.forEach { book ->
                        (book as SeatsBookEntity).apply {
                            if (buildingId == entity.id) {
                                buildingExternalId = entity.externalId
                            }
                        }
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return@map (remoteEntities ?: mutableListOf<SeatsBookEntity>()) as List<SeatsBookEntity>
            }
            .map {
                val resources = mutableListOf<ResourceBookDecorator>()
                it.forEach { entity ->
                    resources.add(ResourceBookDecorator().apply {
                        image = entity.roomImage
                        name = entity.seat_name
                        campusName = entity.campusName
                        buildingName = entity.buildingName
                        // seat_id is used only when resourceId is null.
                        resourceId = entity.resourceId ?: entity.seat_id
                        after = entity.start2ZonedDateTime()
                        before = entity.end2ZonedDateTime()
                        externalId = entity.externalId
                        reservationId = entity.reservation_id
                        buildingId = entity.buildingId
                        floorName = entity.floorName
                        buildingExternalId = entity.buildingExternalId

                        type = "desk"
                        // The organizer is the signed-in user held by GlobalHelper, not anyone
                        // read from the booking, and the status is always "accepted".
                        organizer =ParticipantsEntity(
                            GlobalHelper.user?.image,
                            GlobalHelper.user?.attendeeId,
                            GlobalHelper.user?.email,
                            fullname(GlobalHelper.user),
                            "accepted"
                        )
                    })
                }
                return@map resources
            }
    }
}
