package com.ixrodex.utils.ext

import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.infrastructure.common.ext.TextCase

/** [text] in [case]. */
fun updateCase(text: String, case: TextCase): String = case.apply(text)

/** A text colour that a click span laid over the same text doesn't replace. */
class FuckForegroundColorSpanWithClickSpan(color: Int) : ForegroundColorSpan(color) {
    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
    }
}

/** Takes the underline off linked text. */
class NoUnderlineSpan : UnderlineSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
    }
}
