package com.infrastructure.common.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Generic so that a caller importing a plain `View.visible(Boolean)` too gets that one for `visible(b)`. */
@JvmOverloads
fun <T : View> T.visible(show: Boolean = true) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

infix fun View.gone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** [listener] gets the clicked view as its own type. */
fun <T : View> T.onClick(listener: (T) -> Unit) {
    setOnClickListener { listener(this) }
}

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)
