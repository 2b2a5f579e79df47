/*
 * Tints a drawable through DrawableCompat from a colour resource, a raw colour value or a colour
 * string.
 */
package com.ixrodex.utils.ext

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import com.ixrodex.basic.BusinessApp

/**
 * newColor is a colour resource id, resolved through the app instance.
 */
fun Drawable.changeColor(newColor: Int) {
    val drawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(
        drawable,
        BusinessApp.instance().getColor(newColor)
    )
}

/**
 * Takes a colour value already resolved, such as an ARGB int.
 */
fun Drawable.changeColorValue(color: Int) {
    val drawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(drawable, color)
}

fun Drawable.changeColor(newColor: String) {
    try {
        // Color.parseColor throws IllegalArgumentException for strings it can't parse, which the
        // catch prints, leaving the tint unchanged.
        val parseColor = Color.parseColor(newColor)
        val drawable = DrawableCompat.wrap(this)
        DrawableCompat.setTint(drawable, parseColor)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
