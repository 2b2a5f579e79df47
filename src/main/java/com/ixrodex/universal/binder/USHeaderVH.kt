/*
 * Binds a section header whose entity is a String into a TextView; create casts the inflated root
 * to TextView.
 */
package com.ixrodex.universal.binder

import android.view.ViewGroup
import android.widget.TextView
import com.ixrodex.R
import com.infrastructure.common.ext.inflate

class USHeaderVH(val view: TextView) : USBasicVH(view) {
    override fun onBind(item: UniversalSearchData) {
        // A non-String entity leaves the previous text in place.
        val title = item.entity as? String ?: return
        view.text = title
    }

    companion object {
        fun create(parent: ViewGroup) =
            USHeaderVH(parent.inflate(R.layout.universal_search_header, false) as TextView)
    }
}
