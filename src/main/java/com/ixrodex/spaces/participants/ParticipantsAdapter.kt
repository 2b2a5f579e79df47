/*
 * Shows a booking's participants in a RecyclerView, one inflated row per entry, with the e-mail
 * standing in for a missing name and a remove button shown only when the adapter is removable. The
 * adapter keeps the caller's list object itself, so a remove click changes that same list and then
 * redraws every row.
 */
package com.ixrodex.spaces.participants

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.infrastructure.common.ext.inflate
import com.ixrodex.R
import com.ixrodex.spaces.entities.ParticipantsEntity

/** The participants of a booking, one row each; [removable] rows can be taken off the list. */
class ParticipantsAdapter(private val removable: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var entities: ArrayList<ParticipantsEntity> = arrayListOf()

    fun setEntities(list: ArrayList<ParticipantsEntity>) {
        entities = list
        notifyDataSetChanged()
    }

    /**
     * Same as setEntities: both replace the list and redraw everything.
     */
    fun setData(list: ArrayList<ParticipantsEntity>) = setEntities(list)

    override fun getItemCount() = entities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(parent.inflate(R.layout.spaces_participant_item)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = entities[position]
        // A participant with no name shows the e-mail; when both are null the text is empty.
        holder.itemView.findViewById<TextView>(R.id.spaces_participant_name).text = entity.name ?: entity.email
        holder.itemView.findViewById<TextView>(R.id.spaces_participant_email).text = entity.email
        holder.itemView.findViewById<TextView>(R.id.spaces_participant_remove).apply {
            visibility = if (removable) android.view.View.VISIBLE else android.view.View.GONE
            // The listener holds the row's entity, not its position, so it still removes the right
            // participant after earlier removals shift the rows. ParticipantsEntity does not
            // override equals, so remove matches by reference.
            setOnClickListener {
                entities.remove(entity)
                notifyDataSetChanged()
            }
        }
    }
}
