/*
 * Lists one filter column as check boxes and keeps each choice's selected flag on its FilterVo,
 * where selectedIds reads it back.
 */
package com.ixrodex.news.ui.search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.R

/** One titled column of search filters: a check box per choice. */
class SearchFilterAdapter(private val title: CharSequence, val items: List<FilterVo>) :
    RecyclerView.Adapter<SearchFilterAdapter.Holder>() {

    class Holder(val check: CheckBox) : RecyclerView.ViewHolder(check)

    fun getTitle(): CharSequence = title

    fun selectedIds(): List<String> = items.filter { it.selected }.map { it.id }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.news_search_filter_item, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The listener is removed before isChecked is set; otherwise a recycled box's old listener
        // would write the new state into the item it showed before.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.text = item.name
        holder.check.isChecked = item.selected
        holder.check.setOnCheckedChangeListener { _, checked -> item.selected = checked }
    }

    override fun getItemCount() = items.size
}
