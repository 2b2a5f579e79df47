/*
 * Holds one person's account and profile as mutable properties with defaults, so a Gson parse
 * leaves any field missing from the JSON at its default here. Every notification switch starts on.
 * The two top-level helpers read a possibly null user without failing.
 */
package com.ixrodex.user.source.entities

/** The signed-in user or another attendee, as the server sends it. */
open class UserEntity {
    var userId: String = ""
    var token: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var title: String? = null
    var company: String? = null
    var useremail: String = ""
    var email: String = ""
    var allowEmail: Boolean = false
    var phoneNumber: String = ""
    var isPhoneShown: Boolean = false
    var location: String = ""
    var building: String? = null
    var cubical: String? = null
    var bio: String? = null
    var isLinkedInShown: Boolean = false
    var linkedInURL: String = ""
    var image: String? = null
    var department: String? = null
    var unit: String? = null
    var timezone: String? = null
    var receiveNotifications: Boolean = true
    var notifyComments: Boolean = true
    var notifyLikes: Boolean = true
    var notifyFollowingLikes: Boolean = true
    var notifyFollowingComments: Boolean = true
    var shareMeridianLocation: Boolean = false
    var notifySurveys: Boolean = true
    var isStudent: Boolean = false
    var ssoAccount: Boolean = false

    /** The user as an attendee of bookings. */
    val attendeeId: String
        get() = userId
}

/**
 * Joins first and last name with a space and trims, so an empty last name gives just the first
 * name. A null user gives an empty string.
 */
fun fullname(user: UserEntity?): String =
    user?.let { "${it.firstName} ${it.lastName}".trim() } ?: ""

/**
 * False both for a null user and for one whose ssoAccount is false.
 */
val UserEntity?.isSSOAccount: Boolean
    get() = this?.ssoAccount == true
