package com.ixrodex.utils.ext

import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.infrastructure.common.ext.TextCase

/** A text colour that stays on a link even while its click span draws it. */
class FuckForegroundColorSpanWithClickSpan(private val linkColor: Int) : ForegroundColorSpan(linkColor) {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = linkColor
    }
}

/** Takes the underline off the text it covers (links included). */
class NoUnderlineSpan : UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}

/** [text] in [case]. */
fun updateCase(text: String, case: TextCase): String = case.apply(text)
