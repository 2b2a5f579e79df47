/*
 * Lists the home icons by name for the side menu and marks the selected row. A tap first stores
 * the row's position in selected and then hands the icon to onClick. MainActivity's openMenu then
 * sets selected again from the icon's list index.
 */
package com.cyrozo.ixrodex.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyrozo.ixrodex.R
import com.ixrodex.main.source.meetings.entities.HomeIcons

/** The side menu's items; the selected one shows its select box. */
class MenuAdapter(private val items: List<HomeIcons>, private val onClick: (HomeIcons) -> Unit) :
    RecyclerView.Adapter<MenuViewHolder>() {
    /**
     * -1 means no row is marked. Each assignment redraws all rows, since both the old and the new
     * row change.
     */
    var selected = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_drawer_menu, parent, false))

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.selectBox.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
        holder.view.setOnClickListener {
            // Reads the holder's current position at tap time, not the position captured when the
            // row was bound.
            selected = holder.adapterPosition
            onClick(item)
        }
    }

    override fun getItemCount() = items.size
}
