/*
 * Fills a LinearLayout with one row per ResourceExtraEntity as soon as the object is built. Each
 * row shows its title at once, then after its own delay swaps a loading spinner for the value and
 * one of two symbol views chosen by align.
 */
package com.ixrodex.spaces.widget

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ixrodex.R
import com.ixrodex.spaces.entities.ResourceExtraEntity
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.visible

class AvailablePopupExtraAdapter(val parent: LinearLayout, val entities: List<ResourceExtraEntity>) {
    init {
        // Clearing first makes a repeat construction on the same parent replace the rows instead
        // of appending to them.
        parent.removeAllViews()
        for (entity in entities) {

            val child = parent.inflate(R.layout.spaces_map_book_popup_extra_item, false)
            val title = child.findViewById<TextView>(R.id.spaces_map_book_popup_extra_title)
            title.text = entity.title

            // Reveal the value after a random delay, replacing the loading indicator
            val delay = (300L..3000L).random()
            // Each row draws its own delay, so rows reveal independently; for example, 400 ms for
            // one row and 2500 ms for the next.
            child.postDelayed({
                child.findViewById<ProgressBar>(R.id.spaces_map_book_popup_extra_loading).gone()

                val value = child.findViewById<TextView>(R.id.spaces_map_book_popup_extra_value)
                value.visible()
                value.text = entity.value

                val symbolH = child.findViewById<TextView>(R.id.spaces_map_book_popup_extra_symbol_h)
                // At most one symbol view shows: "h" picks this one, "v" the other, and any other
                // align or a null or empty symbol leaves both hidden.
                symbolH.visible(entity.align == "h" && !entity.symbol.isNullOrEmpty())
                symbolH.text = entity.symbol
                val symbolV = child.findViewById<TextView>(R.id.spaces_map_book_popup_extra_symbol_v)
                symbolV.visible(entity.align == "v" && !entity.symbol.isNullOrEmpty())
                symbolV.text = entity.symbol
            }, delay)
            parent.addView(child)
        }
    }
}
