package com.aaaa_backup

import android.app.Activity
import android.content.Intent
import com.cyrozo.ixrodex.ui.login.LoginActivity

/** After log-out in guest mode: the app opens again at its start, without a user. */
fun usingGuestModeActivity(activity: Activity) {
    activity.startActivity(Intent(activity, LoginActivity::class.java)
        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
}
