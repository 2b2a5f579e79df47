/*
 * Declares the room-booking calls: listing, fetching, creating, updating and deleting a user's
 * room reservations, plus free/busy lookups for one room or several. Every call returns an RxJava
 * Single, which delivers one ApiResponse or one error.
 */
package com.ixrodex.spaces.api

import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.google.gson.JsonObject

import io.reactivex.Single

interface ISpacesRoomsApi {

    /**
     * Both filters default to null, so callers may pass neither, either or both.
     */
    fun getUserRoomEvents(meetingId: String? = null, end: String? = null):
            Single<ApiResponse<List<ResourceBookDecorator>>>

    fun getUserRoomEvent(reservationId: String, meetingId: String? = null):
            Single<ApiResponse<ResourceBookDecorator>>

    /**
     * Insert and update take the same inputs and return a raw Gson JsonObject rather than a typed
     * entity.
     */
    fun insertRoomEvent(resource: ResourceBookDecorator, isOnlineMeeting: Boolean):
            Single<ApiResponse<JsonObject>>

    fun updateRoomEvent(resource: ResourceBookDecorator, isOnlineMeeting: Boolean):
            Single<ApiResponse<JsonObject>>

    fun deleteRoomEvent(reservationId: String):
            Single<ApiResponse<String?>>

    /**
     * after and before are Long bounds of the free/busy window; getRoomsAvailable takes the same
     * window with a list of ids.
     */
    fun getRoomAvailable(after: Long, before: Long, resourceId: String):
            Single<ApiResponse<ResourceFreeBusyDecorator>>

    fun getRoomsAvailable(after: Long, before: Long, ids: List<String>):
            Single<ApiResponse<List<ResourceFreeBusyDecorator>>>

}
