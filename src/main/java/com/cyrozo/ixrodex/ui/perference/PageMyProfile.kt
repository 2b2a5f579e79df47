package com.cyrozo.ixrodex.ui.perference

import com.cyrozo.ixrodex.OldIxroDex

/** The signed-in user's profile as the preferences show it. */
object PageMyProfile {
    /** The avatar's path on the server. */
    val imageUrl: String?
        get() = OldIxroDex.getApplication().currentUser?.image?.takeIf { it.isNotEmpty() }
}
