/*
 * Declares the seat calls: listing a user's seat bookings, free/busy checks for one or many seats,
 * reserving and deleting a seat, and two per-map status queries. Each call returns an RxJava
 * Single carrying one ApiResponse or one error.
 */
package com.ixrodex.spaces.api

import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.spaces.entities.ResourceRelogixStatusDecorator
import com.ixrodex.spaces.entities.ResourceSensorsStatusDecorator
import com.google.gson.JsonObject

import io.reactivex.Single

interface ISpacesSeatsApi {

    fun getUserSeats(meetingId: String? = null):
            Single<ApiResponse<List<ResourceBookDecorator>>>

    /**
     * Unlike getRoomAvailable, resourceId comes first and after/before follow, so named arguments
     * help avoid swapping parameters between the two APIs.
     */
    fun getSeatAvailable(resourceId: String, after: Long, before: Long, meetingId: String? = null):
            Single<ApiResponse<ResourceFreeBusyDecorator>>

    fun getSeatsAvailable(ids: List<String>, after: Long, before: Long, meetingId: String? = null):
            Single<ApiResponse<List<ResourceFreeBusyDecorator>>>

    /**
     * start and end are Long values, like the after and before bounds of the availability calls.
     */
    fun reserveSeat(seatId: String, start: Long, end: Long):
            Single<ApiResponse<JsonObject>>

    fun deleteSeatEvent(reservationId: String):
            Single<ApiResponse<String?>>

    /**
     * Both status calls accept the same mapId, meetingId and seatIds filters, with the last two
     * defaulting to null, but return different decorator types.
     */
    fun getSeatsRelogixStatus(mapId: String, meetingId: String? = null, seatIds: List<String>? = null):
            Single<ApiResponse<List<ResourceRelogixStatusDecorator>>>

    fun sensorStatus(mapId: String, meetingId: String? = null, seatIds: List<String>? = null):
            Single<ApiResponse<List<ResourceSensorsStatusDecorator>>>

}
