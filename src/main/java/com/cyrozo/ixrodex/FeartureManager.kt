package com.cyrozo.ixrodex

import com.ixrodex.AppConfig

/** Which optional features the app has on. */
object FeartureManager {
    /** Friends on the map (the attendee's location through social mapping). */
    @JvmStatic
    fun isUseFindFriend(): Boolean = AppConfig.IS_USE_SOCIAL_MAPPING
}
