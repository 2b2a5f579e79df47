/*
 * Contract for reloading bookings over a start–end range and resource ids, delivered once as a
 * Single.
 */
package com.ixrodex.spaces.booked.list

import com.ixrodex.spaces.entities.ResourceBookDecorator
import io.reactivex.Single

interface IBookings {
    fun notifyChangeData(
        refresh: Boolean = false
        , start: Long
        , end: Long
        , resourceIds: String
        , limitNum: Int
    ): Single<List<ResourceBookDecorator>>
}
