package com.infrastructure.common

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.URL

/**
 * Shows [url] in the view: a number is taken as a drawable id, an http(s) address is loaded in the
 * background; anything else leaves the view as it is.
 */
fun ImageView.bindImage(url: String?) {
    if (url.isNullOrBlank()) return
    url.toIntOrNull()?.let { setImageResource(it); return }
    if (!url.startsWith("http")) return
    tag = url
    Thread {
        val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
        post { if (tag == url && bitmap != null) setImageBitmap(bitmap) }
    }.start()
}
