package com.infrastructure.common

import android.app.Activity
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.infrastructure.http.RemoteHelper
import com.ixrodex.AppConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import java.io.IOException

/** The device's screen. */
object DeviceUtils {
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels
}

/**
 * Shows an image: a drawable id written as text, or a picture from the app's server (a relative
 * path) or from any URL, loaded off the main thread.
 */
fun ImageView.bindImage(url: String?) {
    if (url.isNullOrEmpty()) return
    url.toIntOrNull()?.let { setImageResource(it); return }
    tag = url
    RemoteHelper.client.newCall(Request.Builder().url(AppConfig.getImageUrl(url)).build()).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {}

        override fun onResponse(call: Call, response: okhttp3.Response) {
            val bitmap = response.use { if (it.isSuccessful) BitmapFactory.decodeStream(it.body?.byteStream()) else null } ?: return
            Handler(Looper.getMainLooper()).post { if (tag == url) setImageBitmap(bitmap) }
        }
    })
}

/** Shows the dialog unless the activity is closing. */
fun AlertDialog.Builder.safeShow(activity: Activity): AlertDialog =
    create().also { if (!activity.isFinishing) it.show() }

fun AlertDialog.Builder.safeShow(fragment: Fragment) {
    fragment.activity?.let { safeShow(it) }
}
