/*
 * Rebuilds a horizontal strip of desk labels from a list. Each label gets width 0 and weight 1, so
 * the labels split the row's width equally.
 */
package com.ixrodex.spaces.booked.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A row of numbered desks of a zone; the booked one (state 1) stands out from the others. */
class DesksLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    class Data(val name: String, val state: Int)

    fun notifyDataChanged(list: MutableList<Data>) {
        /**
         * Every call drops all existing labels, so the list passed in must be the whole row, not a
         * change to it.
         */
        removeAllViews()
        list.forEach { desk ->
            addView(TextView(context).apply {
                text = desk.name
                gravity = Gravity.CENTER
                // Only state 1 gets white text on green; any other state value is drawn dark gray
                // on light gray.
                setTextColor(if (desk.state == 1) Color.WHITE else Color.DKGRAY)
                setBackgroundColor(if (desk.state == 1) Color.rgb(46, 125, 50) else Color.rgb(224, 224, 224))
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(2, 2, 2, 2) })
        }
    }
}
