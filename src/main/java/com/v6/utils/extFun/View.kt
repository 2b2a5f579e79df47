package com.v6.utils.extFun

import android.util.TypedValue
import android.widget.TextView

/** Shrinks the text (from [max] px down to [min] sp) until it fits the view's width on one line. */
fun TextView.autoTextSize(min: Int, max: Int) {
    post {
        val width = width - paddingLeft - paddingRight
        if (width <= 0) return@post
        val minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, min.toFloat(), resources.displayMetrics)
        var size = max.toFloat()
        while (size > minPx && paint.apply { textSize = size }.measureText(text.toString()) > width) size -= 1f
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
