/*
 * Contracts that turn raw server replies into the spaces' booking and availability models; the
 * conversion itself is left to each implementation.
 */
package com.ixrodex.spaces.entities.adapter

import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.spaces.entities.RoomsAvailableEntity
import com.ixrodex.spaces.entity.SeatsAvailableEntity
import io.reactivex.Single

/** Turns the server's bookings into ResourceBookDecorators. */
interface IResourceAdapter {
    /**
     * Both the input list and the emitted value are untyped, so callers must cast the result
     * themselves.
     */
    fun transform(remoteEntities: List<*>?, meetingId: String): Single<*>
}

interface IRoomsAvailableAdapter {
    /**
     * The reply keeps its ApiResponse wrapper on both sides; only the type of its data list
     * changes.
     */
    fun transform(start: Long, response: ApiResponse<List<RoomsAvailableEntity>>): ApiResponse<List<ResourceFreeBusyDecorator>>
}

interface ISeatsAvailableAdapter {
    fun transform(response: ApiResponse<List<SeatsAvailableEntity>>): ApiResponse<List<ResourceFreeBusyDecorator>>
}
