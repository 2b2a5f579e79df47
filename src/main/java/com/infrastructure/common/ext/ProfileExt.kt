package com.infrastructure.common.ext

import android.util.TypedValue
import android.widget.TextView

// The same autoTextSize as the spaces area writes (SpacesExt.kt); drop this file once that one is in.
/** Shrinks the text to fit a one-line button, between [min] and [max] sp. */
fun TextView.autoTextSize(min: Int = 8, max: Int = 16) {
    if (textSize / resources.displayMetrics.scaledDensity > max) setTextSize(TypedValue.COMPLEX_UNIT_SP, max.toFloat())
    if (textSize / resources.displayMetrics.scaledDensity < min) setTextSize(TypedValue.COMPLEX_UNIT_SP, min.toFloat())
}
