package com.ixrodex.utils.ext

import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.infrastructure.common.ext.TextCase

/** [text] in [case]. */
fun updateCase(text: String, case: TextCase): String = case.apply(text)

/** Takes the underline off the text it covers (links included). */
class NoUnderlineSpan : UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}

/** A text colour that wins over the link colour a ClickableSpan under it sets. */
class FuckForegroundColorSpanWithClickSpan(private val color: Int) : ForegroundColorSpan(color) {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
    }
}
