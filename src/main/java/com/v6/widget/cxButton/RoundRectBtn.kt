/*
 * A clickable rounded button with a centred label that fills it. The label takes its first text
 * from the android:text attribute in XML, and name or lable change or reach it later.
 */
package com.v6.widget.cxButton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.cyrozo.ixrodex.R

/** A rounded button holding one label. */
class RoundRectBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.btn_text))
    }

    init {
        setBackgroundResource(R.drawable.round_rect_btn)
        isClickable = true
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // Only android:text is requested, so index 0 is its slot in the one-entry array. The typed
        // array is recycled once it has been read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            label.text = getText(0)
            recycle()
        }
    }

    fun name(text: String) {
        label.text = text
    }

    fun lable(): TextView = label
}
