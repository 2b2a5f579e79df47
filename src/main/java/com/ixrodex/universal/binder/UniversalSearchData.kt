package com.ixrodex.universal.binder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.infrastructure.widget.recycleView.stickyheaders.exposed.StickyHeader

enum class UniversalSearchType { HEADER, NEWS, ROOM, DESK }

/** One row of the universal search: a header title, a news hit or a room/desk hit. */
open class UniversalSearchData(val entity: Any?, val type: UniversalSearchType) {
    /** A section title; it sticks to the top while its section scrolls. */
    class Header(title: String) : UniversalSearchData(title, UniversalSearchType.HEADER), StickyHeader
}

abstract class USBasicVH(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun onBind(item: UniversalSearchData)
}
