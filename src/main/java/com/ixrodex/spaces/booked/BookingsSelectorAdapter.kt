/*
 * Builds TabLayout tabs from a list of strings, showing each string as a CButton label. The
 * CButton's reversal flag is set when its tab is selected and cleared when it is unselected.
 */
package com.ixrodex.spaces.booked

import android.view.View
import android.widget.LinearLayout

import com.ixrodex.R
import com.ixrodex.widget.CButton
import com.ixrodex.widget.TabLayoutAdapter
import com.google.android.material.tabs.TabLayout
import com.infrastructure.common.ext.inflate

class BookingsSelectorAdapter(layout: TabLayout, items: List<String>) : TabLayoutAdapter<String>(layout, items) {

    override fun onCreateItemView(position: Int, data: String, parent: TabLayout): View {
        val view = parent.inflate(R.layout.spaces_seletor_item, false)
        // Replaces the inflated layout params so the item fills the tab's width and wraps its
        // content height.
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The inflated layout must contain a CButton with this id; otherwise findViewById returns
        // null and setting the text fails.
        val bind = view.findViewById<CButton>(R.id.spaces_find_selector_item)
        bind.text = data
        return view
    }

    override fun onSelectedListener(tab: TabLayout.Tab, data: String) {
        // A tab without a custom view is skipped, so nothing is changed for it.
        tab.customView?.let {
            it.findViewById<CButton>(R.id.spaces_find_selector_item).setReversal(true)
        }
    }

    override fun onUnSelectedListener(tab: TabLayout.Tab, data: String) {
        tab.customView?.let {
            // Clearing the flag here undoes the true set in onSelectedListener, so only the
            // selected tab shows the reversed look.
            it.findViewById<CButton>(R.id.spaces_find_selector_item).setReversal(false)
        }
    }
}
