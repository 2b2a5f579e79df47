package com.ixrodex.main.source.meetings.entities

/** A meeting (an event, or a campus) the user takes part in. */
open class Meeting {
    var id: String = ""
    var name: String = ""
    var type: String = ""
    var showMessage: Boolean = false
    var partnersPageTitleLabel: String = ""
    var enableDigitalTransformation: Boolean = false
    /** Whether attendees fill in the meeting's custom profile fields. */
    var isCustomerProfileTurnOn: Boolean = false
    /** Whether members may publish posts in the news feed. */
    var includeMemberPosts: Boolean? = null
    var venueId: String = ""
    var twitter_hashtag: String = ""
    /** The networks the activity stream's posts may be shared to. */
    var feedStatus = FeedStatus()
    /** The agenda: a web page or a route path. */
    var agenda: String = ""
    /** The meeting's menu. */
    var homeIcons: ArrayList<HomeIcons> = ArrayList()
    var includeNews: Boolean? = null
    var includeRooms: Boolean? = null
    var includeDesks: Boolean? = null
    var timezone: String? = null
    /** Room and desk booking on this meeting's campus. */
    var roomBooking: Boolean = false
    var deskBooking: Boolean = false
    /** The health confirmation before a booking, if the campus asks for one. */
    var health: Health? = null
    /** The tech cafe's appointment desk, if the campus has one. */
    var techCafe: TechCafe? = null

    class FeedStatus {
        var isFacebook: Boolean = false
        var isTwitter: Boolean = false
        var isLinkedin: Boolean = false
    }

    class Health {
        var useHealthMessage: Boolean? = null
        /** Hours between two confirmations. */
        var confirmDuration: Int = 24
        var healthConfirmMessage: String? = null
    }

    class TechCafe {
        var name: String? = null
        /** Comma-separated calendar resource ids. */
        var resourceIds: String = ""
        var limit: Int = -1
        /** Open hours as "9-12,13-17". */
        var timeslots: String = ""
        var separate: String? = null
        var unit: String? = null
    }
}

/** A campus opens in CampusActivity, any other meeting in MainActivity. */
fun Meeting?.isCampus(): Boolean = this?.type == "campus"
/** Whether the meeting is a community, whose members may always message each other. */
fun Meeting?.isCommunity(): Boolean = this?.type == "community"
