package com.ixrodex.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's text button; [mFontColor] is its text colour. */
open class CButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var mFontColor: Int = currentTextColor
        set(value) {
            field = value
            setTextColor(value)
        }

    init {
        isClickable = true
    }
}
