/*
 * Reserves thickness pixels below each qualifying row in getItemOffsets, and onDraw paints a
 * rectangle in the paint colour into exactly that gap. Both go through hasLine, so the reserved
 * space and the drawing agree.
 */
package com.infrastructure.widget.recycleView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A line under each row of a vertical list, except under the last [setSkipAfter] rows. */
class DividerItemDecoration(private val context: Context?) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = 0xFFE0E0E0.toInt() }
    private var thickness = 1
    private var skipLast = 0

    fun setDividerColor(@ColorRes id: Int) {
        // Ignored when the decoration was built with a null context.
        context?.let { paint.color = ContextCompat.getColor(it, id) }
    }

    fun setThickness(px: Int) {
        thickness = px
    }

    fun setSkipAfter(count: Int) {
        skipLast = count
    }

    private fun hasLine(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 10 items and skipLast 2, positions 0 to 7 get a line and 8 and 9 do not; views
        // without an adapter position get none.
        return position != RecyclerView.NO_POSITION && position < count - skipLast
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasLine(view, parent)) outRect.set(0, 0, 0, thickness)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent)) continue
            // Drawn from child.bottom downward, which matches the bottom inset set in
            // getItemOffsets.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + thickness).toFloat(), paint)
        }
    }
}
