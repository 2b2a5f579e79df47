/*
 * Lists bookings as cards with a summary, time range, resource name and building and floor. Taps
 * on a card or on its cancel button go to Kotlin function listeners, together with the card's
 * current position. When isMyAppointment is set, every card's summary is the fixed tech cafe
 * string instead of the booking's own summary.
 */
package com.ixrodex.spaces.booked.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodex.R;
import com.ixrodex.spaces.entities.ResourceBookDecorator;
import com.ixrodex.utils.AppTime;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** My bookings as cards: what, when, where, and a cancel button. Java so that Kotlin may write both data = and setData(). */
public class BookedRoomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final boolean isMyAppointment;
    private List<ResourceBookDecorator> data = new ArrayList<>();
    private Function2<Integer, ResourceBookDecorator, Unit> onItemClick;
    private Function2<Integer, ResourceBookDecorator, Unit> onCancelClick;

    public BookedRoomsAdapter(boolean isMyAppointment) {
        this.isMyAppointment = isMyAppointment;
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<ResourceBookDecorator> getData() {
        return data;
    }

    public void setData(List<ResourceBookDecorator> data) {
        // A null list becomes an empty one. Any other list is kept as given, so the caller's later
        // edits show at the next redraw.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClick(Function2<Integer, ResourceBookDecorator, Unit> listener) {
        onItemClick = listener;
    }

    public void setOnCancelClick(Function2<Integer, ResourceBookDecorator, Unit> listener) {
        onCancelClick = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.spaces_bookings_room_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResourceBookDecorator item = data.get(position);
        // Both ends of the time use AppTime's default output zone, and the end carries no date:
        // 9:00 to 10:30 on March 5 reads "Mar 05, 9:00 AM - 10:30 AM". A null building or floor
        // shows as "-".
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.spaces_bookings_item_summary)).setText(
                isMyAppointment ? view.getContext().getString(R.string.spaces_book_tech_cafe_summary) : item.getSummary());
        ((TextView) view.findViewById(R.id.spaces_bookings_item_time)).setText(
                AppTime.INSTANCE.format(item.getAfter(), "MMM dd, h:mm a", AppTime.INSTANCE.getDEFAULT_OUTPUT_ZONE()) + " - "
                        + AppTime.INSTANCE.format(item.getBefore(), "h:mm a", AppTime.INSTANCE.getDEFAULT_OUTPUT_ZONE()));
        ((TextView) view.findViewById(R.id.spaces_bookings_item_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.spaces_bookings_item_location)).setText(
                view.getContext().getString(R.string.spaces_building_floor, item.buildingName == null ? "-" : item.buildingName,
                        item.floorName == null ? "-" : item.floorName));
        view.setOnClickListener(v -> {
            // The position is read at tap time, so it follows moves made since the bind and can be
            // RecyclerView.NO_POSITION. With no listener set, the tap does nothing.
            if (onItemClick != null) onItemClick.invoke(holder.getAdapterPosition(), item);
        });
        view.findViewById(R.id.spaces_bookings_item_cancel).setOnClickListener(v -> {
            if (onCancelClick != null) onCancelClick.invoke(holder.getAdapterPosition(), item);
        });
    }
}
