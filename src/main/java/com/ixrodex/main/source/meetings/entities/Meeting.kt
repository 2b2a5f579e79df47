package com.ixrodex.main.source.meetings.entities

/** A meeting (an event, or a campus) the user takes part in. */
open class Meeting {
    var id: String = ""
    var name: String = ""
    var type: String = ""
    /** Whether members may publish posts in the news feed. */
    var includeMemberPosts: Boolean? = null
    var includeNews: Boolean? = null
    var includeRooms: Boolean? = null
    var includeDesks: Boolean? = null
}
