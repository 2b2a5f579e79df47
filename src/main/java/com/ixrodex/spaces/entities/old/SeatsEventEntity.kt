package com.ixrodex.spaces.entities.old

import com.infrastructure.common.ext.toZonedDateTime
import org.threeten.bp.ZonedDateTime

/** A desk reservation as the older desk pages show it: times in epoch ms, the desk's zone and place on the map. */
class SeatsEventEntity {
    var reservation_id: String? = null
    var seat_name: String? = null
    var start: Long? = null
    var end: Long? = null
    var location: String? = null
    /** The desk's number in its zone, and the zone's number of desks. */
    var zone_seat_index: String = ""
    var zone_seat_num: String = ""
    var meridian_id: String = ""

    fun start2ZonedDateTime(): ZonedDateTime? = start?.toZonedDateTime()

    fun end2ZonedDateTime(): ZonedDateTime? = end?.toZonedDateTime()
}
