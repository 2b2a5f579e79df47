/*
 * Shows search filter columns side by side, one for each SearchFilterAdapter. Each column is a
 * bold title, a thin line and a vertical RecyclerView. add, remove and clear only change the
 * adapter list; the views are rebuilt only when reset() runs. reset() discards every child, builds
 * the columns again in list order, then registers a one-shot pre-draw listener. That listener puts
 * vertical dividers between the columns before the next draw.
 */
package com.ixrodex.news.ui.search

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrodex.R
import com.infrastructure.widget.dsl.color
import com.infrastructure.widget.recycleView.DividerItemDecoration

class FilterRecyclerView : LinearLayout {
    /**
     * The list order is the left-to-right column order used by reset().
     */
    private val mMultiAdapters = arrayListOf<SearchFilterAdapter>()
    // The dividers' listener of the last reset(), until the next draw runs it.
    private var mPendingDividers: ViewTreeObserver.OnPreDrawListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    fun add(adapter: SearchFilterAdapter) {
        mMultiAdapters.add(adapter)
    }

    /**
     * Returns false when the adapter was never added.
     */
    fun remove(adapter: SearchFilterAdapter): Boolean {
        return if (mMultiAdapters.contains(adapter)) {
            mMultiAdapters.remove(adapter)
        } else {
            false
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    fun <T : RecyclerView.ViewHolder?> getAdapter(index: Int): SearchFilterAdapter {
        return mMultiAdapters.get(index)
    }

    /**
     * Returns the live list, so a caller's edits change what the next reset() builds.
     */
    fun getAdapters(): ArrayList<SearchFilterAdapter> {
        return mMultiAdapters
    }

    operator fun contains(adapter: SearchFilterAdapter): Boolean {
        return mMultiAdapters.contains(adapter)
    }

    /**
     * Views already on screen stay until the next reset().
     */
    fun clear() {
        mMultiAdapters.clear()
    }

    fun reset() {
        // Also removes the dividers added after the previous reset(), so they are not duplicated.
        removeAllViews()
        for (adapter in mMultiAdapters) {
            val recyclerView = RecyclerView(getContext())
            recyclerView.layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager
            val dividerItemDecoration = DividerItemDecoration(getContext())
            dividerItemDecoration.setDividerColor(R.color.inf_divider_1st)
            dividerItemDecoration.setThickness(resources.getDimensionPixelSize(R.dimen.dp_0_5))
            dividerItemDecoration.setSkipAfter(1)
            recyclerView.addItemDecoration(dividerItemDecoration)
            recyclerView.adapter = adapter

            val titleTextView = TextView(context)
            titleTextView.layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            titleTextView.setTextColor(color(context, R.color.news_filter_header))
            // The title gets 16dp of padding on the left and right and 8dp on the top and bottom.
            val hEdge = context.resources.getDimensionPixelOffset(R.dimen.dp_16);
            val vEdge = context.resources.getDimensionPixelOffset(R.dimen.dp_8);
            titleTextView.setPadding(
                hEdge,
                vEdge,
                context.resources.getDimensionPixelOffset(R.dimen.dp_16),
                context.resources.getDimensionPixelOffset(R.dimen.dp_8)
            )
            titleTextView.textSize = 16f
            titleTextView.text = adapter.getTitle()
            titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD)
            titleTextView.setBackgroundColor(color(context, R.color.inf_lighter_gray))

            val separator = View(context)
            separator.setBackgroundColor(context.resources.getColor(R.color.inf_divider_1st))
            val height = context.resources.getDimensionPixelSize(R.dimen.dp_0_5)
            separator.layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, height)

            val container = LinearLayout(getContext())
            // Zero width with weight 1 makes the columns share the row's width equally, provided
            // the row is horizontal.
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            params.weight = 1f
            container.layoutParams = params
            container.orientation = VERTICAL
            container.addView(titleTextView)
            container.addView(separator)
            container.addView(recyclerView)
            this.addView(container)
        }

        // Dividers are added just before the next draw, once all columns exist. A reset() before
        // that draw replaces the listener of the one before.
        mPendingDividers?.let { viewTreeObserver.removeOnPreDrawListener(it) }
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // At this point the only children are the columns, so endIndex equals the column
                // count.
                val endIndex = childCount
                // Insert a vertical divider after every column except the last one
                for (i in 0..endIndex) {
                    // i == endIndex - 1 skips the last column, and i == endIndex skips the extra
                    // pass of the inclusive range. With one column or none, no divider is added.
                    if (i != endIndex - 1 && i != endIndex) {
                        val separator = View(context)
                        separator.setBackgroundColor(context.resources.getColor(R.color.inf_divider_1st))
                        val width = context.resources.getDimensionPixelSize(R.dimen.dp_0_5)
                        separator.layoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT)
                        // Every earlier insert moves the columns one place right, so the slot
                        // after column i is 2i+1. Example with three columns: i=0 inserts at 1,
                        // giving C0 D C1 C2, and i=1 inserts at 3, giving C0 D C1 D C2.
                        addView(separator, i + (i + 1))
                    }
                }
                // Removes itself so the dividers are added only once. Returning true lets this
                // draw go ahead.
                viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        }.also { mPendingDividers = it })
    }
}
