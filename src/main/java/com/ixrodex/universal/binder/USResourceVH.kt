package com.ixrodex.universal.binder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.inflate
import com.ixrodex.R
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.universal.source.entities.UniversalSearchResource

/**
 * A room or desk hit. USDesksVH (map and AvailablePopup) takes its place once the spaces screens
 * are in the build; until then a tap routes to the spaces page for the resource.
 */
class USResourceVH(val view: View) : USBasicVH(view) {
    override fun onBind(item: UniversalSearchData) {
        val entity = item.entity as? UniversalSearchResource ?: return
        view.findViewById<ImageView>(R.id.universal_search_desks_image).setImageResource(
            if (entity.isRoom()) R.drawable.universal_search_item_room else R.drawable.universal_search_item_desk)
        view.findViewById<TextView>(R.id.universal_search_desks_title).text = entity.name ?: ""
        val activity = view.context as? BasicActivity ?: return
        view.setOnClickListener {
            SimpleRouter.analysisUrl(activity, "p_spaces_resource?resourceId=${entity.resourceId}&externalId=${entity.externalId}&type=${entity.type}")
        }
    }

    companion object {
        fun create(parent: ViewGroup) = USResourceVH(parent.inflate(R.layout.universal_search_desks_item, false))
    }
}
