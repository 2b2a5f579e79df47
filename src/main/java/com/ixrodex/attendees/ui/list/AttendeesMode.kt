package com.ixrodex.attendees.ui.list

/** Which attendees the list shows. */
enum class AttendeesMode {
    All
}
