package com.ixrodex.spaces.entity

/** A desk reservation as the server sends it; start and end in epoch seconds. */
class SeatsBookEntity {
    var reservation_id: String? = null
    var seat_id: String? = null
    var resourceId: String? = null
    var seat_name: String? = null
    var roomImage: String? = null
    var campusName: String? = null
    var buildingName: String? = null
    var buildingId: String? = null
    var buildingExternalId: String? = null
    var floorName: String? = null
    var externalId: String? = null
    var start: Long = 0
    var end: Long = 0

    fun start2ZonedDateTime(): Long = start * 1000

    fun end2ZonedDateTime(): Long = end * 1000
}

/** Whether a desk is taken in the asked window, and whether it can be booked at all. */
class SeatsAvailableEntity {
    var seat_id: String? = null
    var busy: Boolean = false
    var active: Boolean = true
}
