/*
 * Binds a list to a TabLayout. Existing tabs are reused by position, missing ones are added
 * unselected, and each tab's custom view comes from onCreateItemView. The selection listener is
 * kept in a view tag, so a new adapter removes the old one first. Once wired, the current tab gets
 * onSelectedListener and every other tab gets onUnSelectedListener, so each tab has one styling
 * call up front.
 */
package com.ixrodex.widget

import android.view.View
import com.google.android.material.tabs.TabLayout

/**
 * Puts a view of each item on the tabs of [layout] (those it has, then new ones) and tells of
 * selections; a later adapter on the same layout replaces this one's listener.
 */
abstract class TabLayoutAdapter<T>(private val layout: TabLayout, private val items: List<T>) {
    private var selected: (Int, T) -> Unit = { _, _ -> }

    private val listener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // A tab beyond the item list is ignored.
            items.getOrNull(tab.position)?.let {
                onSelectedListener(tab, it)
                selected(tab.position, it)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            items.getOrNull(tab.position)?.let { onUnSelectedListener(tab, it) }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    init {
        (layout.getTag(com.ixrodex.R.id.tab_layout_adapter) as? TabLayout.OnTabSelectedListener)?.let { layout.removeOnTabSelectedListener(it) }
        layout.setTag(com.ixrodex.R.id.tab_layout_adapter, listener)
        items.forEachIndexed { i, item ->
            val tab = layout.getTabAt(i) ?: layout.newTab().also { layout.addTab(it, false) }
            tab.customView = onCreateItemView(i, item, layout)
        }
        layout.addOnTabSelectedListener(listener)
        // With no tab selected (position -1), tab 0 counts as current.
        val current = layout.getTabAt(layout.selectedTabPosition.coerceAtLeast(0))
        items.forEachIndexed { i, item -> layout.getTabAt(i)?.let { if (it == current) onSelectedListener(it, item) else onUnSelectedListener(it, item) } }
    }

    abstract fun onCreateItemView(position: Int, data: T, parent: TabLayout): View

    open fun onSelectedListener(tab: TabLayout.Tab, data: T) {}

    open fun onUnSelectedListener(tab: TabLayout.Tab, data: T) {}

    fun setSelectedListener(listener: (Int, T) -> Unit) = apply { selected = listener }
}
