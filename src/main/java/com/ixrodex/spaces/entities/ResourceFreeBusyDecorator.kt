package com.ixrodex.spaces.entities

/** A resource's availability: its busy intervals and whether the next 30 to 120 minutes are busy. */
class ResourceFreeBusyDecorator(
    var busy_time: MutableList<BusyTime>,
    var busy: Boolean,
    var busy30: Boolean,
    var busy60: Boolean,
    var busy90: Boolean,
    var busy120: Boolean,
    /** The resource can't be booked at all (e.g. a disabled desk). */
    var error: Boolean
) : ResourceEntity() {

    /** Takes the descriptive data (name, type, place...) of [entity]; the availability stays. */
    fun decorateTo(entity: ResourceEntity) {
        val id = resourceId
        copyResource(entity)
        if (resourceId.isNullOrEmpty()) resourceId = id
    }

    companion object {
        /** Whether [start, end) and [busyStart, busyEnd) overlap, in any one unit. */
        @JvmStatic
        fun isBusy(start: Long, end: Long, busyStart: Long, busyEnd: Long): Boolean =
            busyStart < end && busyEnd > start

        /** As above, but the busy interval [ignoreStart, ignoreEnd] (the booking's own slot) doesn't count. */
        @JvmStatic
        fun isBusy(start: Long, end: Long, busyStart: Long, busyEnd: Long, ignoreStart: Long, ignoreEnd: Long): Boolean =
            !(busyStart == ignoreStart && busyEnd == ignoreEnd) && isBusy(start, end, busyStart, busyEnd)
    }
}
