/*
 * Binds booked desk reservations into cards. setData swaps the backing list and rebinds every row.
 * Each ViewHolder fills in the seat name, a formatted time range and the location, draws a row of
 * numbered desks with the booked one marked, and wires two buttons. The cancel button uses
 * whatever handler onCancelClick has stored on the adapter when it is tapped, not when the row was
 * bound.
 */
package com.ixrodex.spaces.booked.list

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.map.CXMap
import com.ixrodex.spaces.booked.widget.DesksLayoutView
import com.ixrodex.spaces.entities.old.SeatsEventEntity
import com.ixrodex.widget.CButton
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.visible
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.isNumeric
import com.infrastructure.common.ext.isSameDay
import com.infrastructure.common.ext.onClick
import org.threeten.bp.format.DateTimeFormatter

class BookedSeatsAdapter : RecyclerView.Adapter<BookedSeatsAdapter.ItemViewHolder>() {

    /**
     * Holds the caller's list reference as passed, so positions in onBindViewHolder index straight
     * into that list.
     */
    private var entities: MutableList<SeatsEventEntity> = mutableListOf()
    /**
     * Defaults to a no-op, so taps on cancel do nothing until onCancelClick registers a handler.
     */
    private var onCancelClick: (SeatsEventEntity) -> Unit = {}

    fun setData(entities: MutableList<SeatsEventEntity>) {
        this.entities = entities
        // Refreshes every row because no diff of the old and new lists is made.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder((parent.inflate(R.layout.spaces_bookings_desk_item, false)))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.onBind(entities[position])
    }

    fun onCancelClick(onCancelClick: (SeatsEventEntity) -> Unit) {
        this.onCancelClick = onCancelClick
    }

    inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(entity: SeatsEventEntity) {

            // name
            view.findViewById<TextView>(R.id.spaces_bookings_desk_name).apply {
                text = entity.seat_name
            }

            // time frame
            val start = entity.start2ZonedDateTime()
            val end = entity.end2ZonedDateTime()
            if (start != null && end != null) {
                // On the same calendar day the card shows the full start date and only the end's
                // clock time. Otherwise both ends get full dates and the end moves to a new line.
                val text = if (isSameDay(start, end)) {
                    //"Friday, March 22, 2019 at 11:00 AM to 2:00 PM"
                    start.format(
                        DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy 'at' h:mm a")
                    ) + " to " +
                            end.format(DateTimeFormatter.ofPattern("h:mm a"))
                } else {
                    //Thursday, March 21, 2019, 11:00 AM to Friday, March 22, 2019, 11:00 AM
                    start.format(
                        DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy, h:mm a")
                    ) + " to\n" +
                            end.format(DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy, h:mm a"))
                }
                view.findViewById<TextView>(R.id.spaces_bookings_desk_time_frame).apply {
                    this.text = text
                    visible()
                }
            } else {
                // Hidden when either end can't be turned into a zoned time, so no half range is
                // shown.
                view.findViewById<TextView>(R.id.spaces_bookings_desk_time_frame).apply {
                    gone()
                }
            }

            // location
            view.findViewById<TextView>(R.id.spaces_bookings_desk_location).apply {
                text = entity.location
            }

            // amenities layout
            view.findViewById<LinearLayout>(R.id.spaces_bookings_desk_amenities_layout).apply {
                // Amenities are hidden on every bind, whatever the entity holds.
                gone()
            }

            // desks
            val desks = mutableListOf<DesksLayoutView.Data>()
            view.findViewById<DesksLayoutView>(R.id.spaces_bookings_desk_desks).also { v ->
                var occupiedIndex = -1
                // Stays -1 when the index is not numeric. Seats are numbered from 1, so no seat
                // then matches and none is marked.
                if (entity.zone_seat_index.isNumeric()) {
                    occupiedIndex = entity.zone_seat_index.toInt()
                }
                // Falls back to 6 seats when the count is not numeric. A count of 0 or less gives
                // an empty range and no desks.
                val total = if (entity.zone_seat_num.isNumeric()) {
                    entity.zone_seat_num.toInt()
                } else 6
                // Example: zone_seat_num "4" and zone_seat_index "2" give desks labelled 1 to 4,
                // with only desk 2 given state 1 and the rest -2.
                for (i in 1..total) {
                    desks.add(
                        DesksLayoutView.Data(
                            i.toString(),
                            if (occupiedIndex == i) 1
                            else -2
                        )
                    )
                }
                v.notifyDataChanged(desks)
            }

            // actions
            view.findViewById<CButton>(R.id.spaces_desks_cancel).onClick {
                // Reads the adapter's current handler at tap time, so a handler set after binding
                // still applies.
                onCancelClick.invoke(entity)
            }
            view.findViewById<CButton>(R.id.spaces_bookings_desk_go).apply {
                setOnClickListener {
                    // Does nothing when AppConfig.includeJBMap is set. Otherwise it opens the room
                    // for this seat's meridian_id, which needs the item view's context to be an
                    // Activity or the cast throws.
                    if (AppConfig.includeJBMap) return@setOnClickListener
                    CXMap.map().toRoom(view.context as Activity, entity.meridian_id, false)
                }
            }
        }
    }
}
