package com.v6.ui.profile

import com.ixrodex.user.source.remote.UserApi
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import com.v6.BaseActivity

/** The preferences' data, fetched for [activity]'s lifetime. */
class PreferVM(private val activity: BaseActivity) {
    /** Fetches the user's profile afresh into GlobalHelper.user (those who watch it redraw). */
    fun loadProfileFromAttendeeApi() {
        val user = GlobalHelper.user ?: return
        activity.addDisposable(UserApi().profile(user).compose(io2main())
            .subscribe({ GlobalHelper.user = it }, { it.printStackTrace() }))
    }
}
