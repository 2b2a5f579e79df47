/*
 * Reserves a one-pixel gap below every row and paints a grey line into it, inset by the list's
 * left and right padding.
 */
package com.ixrodex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A one-pixel grey line under each row of a vertical list. */
class DividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = 0xFFDDDDDD.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The line is drawn before the children, from each child's bottom edge down one pixel,
            // exactly over the gap that getItemOffsets reserved.
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint)
        }
    }
}
