package com.ixrodex.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.user.source.entities.UserEntity

/** A person's avatar: the initials of the name; [imageUrl] is the picture's address. */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var imageUrl: String = ""

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(context.getColor(R.color.colorAccent))
    }
}

fun AvatarView.bindAvatar(firstName: String?, lastName: String?, imageUrl: String) {
    text = listOfNotNull(firstName?.firstOrNull(), lastName?.firstOrNull()).joinToString("").uppercase()
    this.imageUrl = imageUrl
}

fun AvatarView.bindAvatar(user: UserEntity?) {
    bindAvatar(user?.firstName, user?.lastName, AppConfig.getImageUrl(user?.image))
}
