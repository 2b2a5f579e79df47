package com.infrastructure.common

import android.app.Activity
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** The device's screen. */
object DeviceUtils {
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}

/** Shows the dialog unless the activity is closing. */
fun AlertDialog.Builder.safeShow(activity: Activity): AlertDialog =
    create().also { if (!activity.isFinishing) it.show() }

fun AlertDialog.Builder.safeShow(fragment: Fragment) {
    fragment.activity?.let { safeShow(it) }
}
