package com.ixrodex.main.source.meetings.entities

/** A meeting (an event, or a campus) the user takes part in. */
open class Meeting {
    var id: String = ""
    var name: String = ""
    var type: String = ""
    var showMessage: Boolean = false
    var partnersPageTitleLabel: String = ""
    var enableDigitalTransformation: Boolean = false
    /** Whether members may publish posts in the news feed. */
    var includeMemberPosts: Boolean? = null
    var venueId: String = ""
    var twitter_hashtag: String = ""
    /** The agenda: a web page or a route path. */
    var agenda: String = ""
    /** The meeting's menu. */
    var homeIcons: ArrayList<HomeIcons> = ArrayList()
}

/** A campus opens in CampusActivity, any other meeting in MainActivity. */
fun Meeting?.isCampus(): Boolean = this?.type == "campus"
/** Whether the meeting is a community, whose members may always message each other. */
fun Meeting?.isCommunity(): Boolean = this?.type == "community"
