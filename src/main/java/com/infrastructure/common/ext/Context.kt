/*
 * Kotlin shortcuts on Context and View for toasts, resource strings, colours, dimensions and the
 * app's version name. Further helpers start the browser, dialer and mail activities through
 * startSafely, which adds a new-task flag outside an activity and catches a missing handler.
 */
package com.infrastructure.common.ext

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.string(@StringRes id: Int, vararg args: Any): String = getString(id, *args)

fun View.string(@StringRes id: Int, vararg args: Any): String = context.getString(id, *args)

@JvmName("stringOf")
fun string(view: View, @StringRes id: Int, vararg args: Any): String = view.context.getString(id, *args)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun Context.getVersionName(): String =
    try {
        // A failed lookup or a missing versionName yields an empty string.
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

private fun Context.startSafely(intent: Intent) {
    // Starting an activity from a non-activity context needs a new task, or startActivity throws.
    if (this !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

fun Context.openBrowser(url: String) {
    if (url.isEmpty()) return
    startSafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun Context.dial(phoneNumber: String) {
    startSafely(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
}

fun Context.sendMail(to: String, subject: String, body: String) {
    startSafely(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to")).apply {
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
    })
}
