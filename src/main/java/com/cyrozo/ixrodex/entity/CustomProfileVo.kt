package com.cyrozo.ixrodex.entity

/** One custom profile field of the meeting, with the user's value. */
class CustomProfileVo {
    var fieldId: String = ""
    var name: String = ""
    var value: String? = null
}
