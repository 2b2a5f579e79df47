/*
 * Binds attendees to rows in one of two modes, set by whether a selector list was passed. In click
 * mode a tap hands the attendee to the listener; in selection mode a tap toggles it in mSelected
 * and redraws the row. Selection is matched by id, so it survives setData replacing the list.
 */
package com.ixrodex.attendees.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.R
import com.ixrodex.attendees.source.entities.AttendeeEntity

/**
 * The attendee rows. Without a selector a tap goes to the click listener; with one (even empty) a
 * tap ticks or unticks the row, and [mSelected] holds the ticked attendees (starting with the
 * selector's).
 */
class AttendeesAdapter(private var data: ArrayList<AttendeeEntity>, private val selector: ArrayList<AttendeeEntity>?) :
    RecyclerView.Adapter<AttendeesAdapter.Holder>() {

    /**
     * A copy, so ticking rows never changes the caller's selector list; a null selector gives an
     * empty selection.
     */
    val mSelected: ArrayList<AttendeeEntity> = ArrayList(selector.orEmpty())
    private var onItemClick: (AttendeeEntity) -> Unit = {}

    fun setOnItemClickListener(listener: (AttendeeEntity) -> Unit) {
        onItemClick = listener
    }

    /**
     * mSelected is left as it is, so ticks carry over to the new data for attendees with the same
     * id.
     */
    fun setData(list: ArrayList<AttendeeEntity>) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.attendees_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.name.text = item.name
        holder.detail.text = listOfNotNull(item.title, item.company).filter { it.isNotEmpty() }.joinToString(", ")
        holder.check.visibility = if (selector == null) View.GONE else View.VISIBLE
        holder.check.isChecked = mSelected.any { it.id == item.id }
        holder.itemView.setOnClickListener {
            if (selector == null) {
                onItemClick(item)
            } else {
                // removeAll returns true when the id was ticked, and then unticking is all that
                // happens; otherwise the item is added, so each tap toggles.
                if (!mSelected.removeAll { it.id == item.id }) mSelected.add(item)
                notifyItemChanged(position)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.attendees_item_name)
        val detail: TextView = view.findViewById(R.id.attendees_item_detail)
        val check: CheckBox = view.findViewById(R.id.attendees_item_check)
    }
}
