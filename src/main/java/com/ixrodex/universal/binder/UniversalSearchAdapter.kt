/*
 * Renders the flat row list from the search and uses each row's type as the view type, so headers,
 * news hits and resource hits each get their own holder.
 */
package com.ixrodex.universal.binder

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.universal.UniversalSearchVM

/** The universal search's rows: headers, news hits, and room and desk hits. */
class UniversalSearchAdapter(val context: Context, val vm: UniversalSearchVM) : RecyclerView.Adapter<USBasicVH>() {
    /**
     * Assigning data does not refresh the list by itself; whoever sets it must notify the adapter.
     */
    var data: List<UniversalSearchData> = emptyList()

    val items: List<*> get() = data

    /**
     * The enum ordinal is the view type, and onCreateViewHolder looks it up again in values(), so
     * the two methods agree as long as the enum's order is the only mapping.
     */
    override fun getItemViewType(position: Int) = data[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): USBasicVH = when (UniversalSearchType.values()[viewType]) {
        UniversalSearchType.HEADER -> USHeaderVH.create(parent)
        UniversalSearchType.NEWS -> USNewsVH.create(parent)
        // Room and desk hits share one holder.
        UniversalSearchType.ROOM, UniversalSearchType.DESK -> USDesksVH.create(parent)
    }

    override fun onBindViewHolder(holder: USBasicVH, position: Int) = holder.onBind(data[position])

    override fun getItemCount() = data.size
}
