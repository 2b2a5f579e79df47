package com.infrastructure.widget.recycleView.stickyheaders.exposed

/** Gives the layout manager the adapter's items, to find the headers among them. */
interface StickyHeaderHandler {
    fun getAdapterData(): List<*>
}
