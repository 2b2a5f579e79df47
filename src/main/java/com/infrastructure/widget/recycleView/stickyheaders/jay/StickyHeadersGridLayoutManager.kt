package com.infrastructure.widget.recycleView.stickyheaders.jay

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** An adapter that tells which of its rows are headers. */
interface StickyHeaders {
    fun isStickyHeader(position: Int): Boolean
}

/**
 * A grid whose header rows (as the adapter [T] tells) span the whole width. Headers scroll with
 * the list here rather than stick.
 */
class StickyHeadersGridLayoutManager<T>(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders {
    private var adapter: StickyHeaders? = null

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter?.isStickyHeader(position) == true) getSpanCount() else 1
        }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        adapter = newAdapter as? StickyHeaders
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        adapter = view.adapter as? StickyHeaders
    }
}
