package com.infrastructure.widget.recycleView.stickyheaders

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.infrastructure.widget.recycleView.stickyheaders.exposed.StickyHeader
import com.infrastructure.widget.recycleView.stickyheaders.exposed.StickyHeaderHandler

/** A vertical list whose [StickyHeader] items the handler names; they scroll with the list here. */
class StickyLayoutManager(context: Context?, private val handler: StickyHeaderHandler) : LinearLayoutManager(context) {
    /** The positions of the header items now in the adapter. */
    fun headerPositions(): List<Int> = handler.getAdapterData().withIndex().filter { it.value is StickyHeader }.map { it.index }
}
