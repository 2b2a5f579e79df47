package com.ixrodex.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A rounded button whose fill, text and border colours are set in code. */
class CButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    var mSolidColor: Int = 0xFF1F4E79.toInt()
        set(value) { field = value; redraw() }
    var mFontColor: Int = 0xFFFFFFFF.toInt()
        set(value) { field = value; redraw() }
    var mStrokeColor: Int = 0
        set(value) { field = value; redraw() }

    init {
        isAllCaps = false
        redraw()
    }

    private fun redraw() {
        background = GradientDrawable().apply {
            cornerRadius = 8 * resources.displayMetrics.density
            setColor(mSolidColor)
            if (mStrokeColor != 0) setStroke(resources.displayMetrics.density.toInt().coerceAtLeast(1), mStrokeColor)
        }
        setTextColor(mFontColor)
    }
}
