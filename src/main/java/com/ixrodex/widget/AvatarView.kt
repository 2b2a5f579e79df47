package com.ixrodex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixrodex.AppConfig
import com.ixrodex.user.source.entities.UserEntity

/** A person's picture; without one, their initials on a coloured disc. */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var initials: String = ""
        set(value) {
            field = value
            invalidate()
        }
    var imageUrl: String = ""

    private val disc = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1F4E79.toInt() }
    private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawable != null) return
        val r = minOf(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, r, disc)
        letters.textSize = r * 0.8f
        canvas.drawText(initials, width / 2f, height / 2f - (letters.descent() + letters.ascent()) / 2, letters)
    }
}

fun AvatarView.bindAvatar(firstName: String?, lastName: String?, imageUrl: String?) {
    initials = (firstName.orEmpty().take(1) + lastName.orEmpty().take(1)).uppercase()
    this.imageUrl = imageUrl.orEmpty()
}

fun AvatarView.bindAvatar(user: UserEntity?) {
    bindAvatar(user?.firstName, user?.lastName, AppConfig.getImageUrl(user?.image))
}
