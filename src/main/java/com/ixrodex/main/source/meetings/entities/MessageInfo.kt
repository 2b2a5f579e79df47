package com.ixrodex.main.source.meetings.entities

/** The unread messages of one of the user's meetings. */
class MessageInfo {
    var meetingId: String = ""
    var name: String = ""
    var count: Int = 0
}
