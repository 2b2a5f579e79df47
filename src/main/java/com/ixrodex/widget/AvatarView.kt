/*
 * Draws a person's initials on a filled circle at once, then swaps in their photo when a
 * background download finishes. Each show call resets the picture, records the address as pending
 * and starts one thread. That thread fetches and decodes the image, then posts the bitmap to the
 * main thread. Only a result for the address still pending is applied. The bindAvatar helpers feed
 * show raw values, or a user whose image path AppConfig.getImageUrl turns into a full address.
 */
package com.ixrodex.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.infrastructure.http.RemoteHelper
import com.ixrodex.AppConfig
import com.ixrodex.user.source.entities.UserEntity
import okhttp3.Request

/** A person's picture, or their initials on a plain circle while there is none. */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var initials: String = ""
        private set
    /** The picture's address, once one has loaded. */
    var loadedUrl: String? = null
        private set
    private var pending: String? = null
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x3F, 0x6F, 0xB5) }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }

    fun show(first: String?, last: String?, url: String?) {
        // Takes the uppercased first non-blank letter of each name and skips null or blank ones:
        // "ada", " lovelace" gives "AL"; "ada", null gives "A".
        initials = listOf(first, last).mapNotNull { it?.trim()?.firstOrNull()?.uppercaseChar() }.joinToString("")
        setImageDrawable(null)
        loadedUrl = null
        // An address not starting with "http", or none at all, means no download; the initials
        // stay.
        pending = url?.takeIf { it.startsWith("http") }
        val target = pending ?: return invalidate()
        Thread {
            val bitmap = runCatching {
                RemoteHelper.client.newCall(Request.Builder().url(target).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } else null
                }
            }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                // A later show call replaces pending, so a slow earlier download is dropped. A
                // failed or non-2xx fetch also leaves the initials.
                if (bitmap != null && pending == target) {
                    setImageBitmap(bitmap)
                    loadedUrl = target
                }
            }
        }.start()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null) {
            val r = minOf(width, height) / 2f
            canvas.drawCircle(width / 2f, height / 2f, r, circle)
            // The text size is 0.8 of the radius. Subtracting half of ascent plus descent centres
            // the glyphs vertically.
            text.textSize = r * 0.8f
            canvas.drawText(initials, width / 2f, height / 2f - (text.descent() + text.ascent()) / 2, text)
        } else {
            super.onDraw(canvas)
        }
    }
}

fun AvatarView.bindAvatar(firstName: String?, lastName: String?, url: String?) = show(firstName, lastName, url)

/** The user's picture (a path on the server) or initials. */
fun AvatarView.bindAvatar(user: UserEntity?) =
    show(user?.firstName, user?.lastName, user?.image?.takeIf { it.isNotEmpty() }?.let { AppConfig.getImageUrl(it) })
