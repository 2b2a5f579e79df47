package com.ixrodex.pack

import com.infrastructure.common.base.BasicActivity

/** The screen of a campus meeting. */
class CampusActivity : BasicActivity() {
    /** The title a campus page gives the screen. */
    var changedTitle: String? = null
}
