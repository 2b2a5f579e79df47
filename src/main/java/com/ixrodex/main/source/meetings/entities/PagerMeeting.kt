package com.ixrodex.main.source.meetings.entities

/** The v2 meetings list: {data: {list: [...]}}. */
class PagerMeeting {
    var data = Data()

    class Data {
        var list: ArrayList<Meeting> = ArrayList()
    }
}
