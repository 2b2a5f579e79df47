/*
 * Names the two kinds of bookings list: meeting and desk.
 */
package com.ixrodex.spaces.booked.list

enum class BookingsTypes {
    BOOKINGS_MEETING,
    BOOKINGS_DESK
}
