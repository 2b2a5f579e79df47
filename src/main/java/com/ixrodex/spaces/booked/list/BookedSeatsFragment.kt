/*
 * Shows the user's booked desks in a horizontal, snapping list and lets them end a reservation.
 * The view model's mDisplay feeds the adapter and switches between the list and an empty message.
 * A cancel tap asks for confirmation; endReservation then asks the view model to end the booking
 * and, on success, reloads the data, with a loading indicator around the whole chain. Through
 * IBookings the fragment also forwards reload requests, with a time range and resource filter, to
 * the same view model.
 */
package com.ixrodex.spaces.booked.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.ixrodex.R
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.old.SeatsEventEntity
import com.ixrodex.widget.NestedRecyclerView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.string
import com.infrastructure.common.onCancel
import com.infrastructure.common.onOK
import com.infrastructure.common.safeShow
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single

class BookedSeatsFragment : BasicFragment(), IBookings {

    companion object {
        fun instance(): BookedSeatsFragment {
            return BookedSeatsFragment().apply {
                // Builds the fragment with an empty arguments bundle.
                arguments = Bundle()
            }
        }
    }

    /**
     * Created on first use through the view model factory and scoped to this fragment.
     */
    private val mVM: BookedSeatsVM by lazy {
        ViewModelProviders.of(this, BookedSeatsVM.factory()).get(BookedSeatsVM::class.java)
    }
    private val mAdapter: BookedSeatsAdapter by lazy { BookedSeatsAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.spaces_bookings_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).apply {
            layoutManager = LinearLayoutManager(this@BookedSeatsFragment.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // A horizontal layout plus a LinearSnapHelper makes scrolling settle with one card
            // centred.
            LinearSnapHelper().attachToRecyclerView(this)
        }

        // Only the OK action of the confirmation dialog calls endReservation for the tapped
        // entity.
        mAdapter.onCancelClick { entity ->
            safeShow(
                AlertDialog.Builder(requireContext())
                    .setMessage(requireContext().string(R.string.spaces_confirm_end_reservation))
                    .onCancel()
                    .onOK {
                        // end reservation
                        endReservation(entity)
                    }, this@BookedSeatsFragment)
        }

        view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).apply {
            adapter = mAdapter
        }

        // Observed with the view's lifecycle. Each emission hides or shows the list and the empty
        // text in opposite ways based on whether the list is empty, resets the empty text to the
        // no-desk message, and hands the list to the adapter.
        mVM.mDisplay.observe(viewLifecycleOwner) { list ->
            view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).apply {
                gone(list.isEmpty())
            }
            view.findViewById<TextView>(R.id.spaces_bookings_list_empty).apply {
                gone(list.isNotEmpty())
            }
            view.findViewById<TextView>(R.id.spaces_bookings_list_empty).setText(R.string.spaces_booking_no_desk)
            mAdapter.setData(list)
        }
    }

    /**
     * Chains the view model's end call with a reload. A true result triggers notifyChangeData and
     * still yields true, while false passes through untouched. Loading shows on subscribe and
     * closes in doFinally whether the chain succeeds, fails or is disposed. AutoDispose ties the
     * subscription to the fragment's lifecycle.
     */
    internal fun endReservation(entity: SeatsEventEntity) {
        mVM.endReservation(entity)
            .flatMap { b ->
                if (b) {
                    mVM.notifyChangeData().map { true }
                } else Single.just(b)
            }
            .doOnSubscribe { showLoading(false) }
            .doFinally { closeLoading() }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BookedSeatsFragment)))
            .subscribe({ b ->
                if (!b) {
                    // show fail
                    safeShow(
                        AlertDialog.Builder(requireContext())
                            .setMessage("End Reservation Failed!")
                            .onOK(), this@BookedSeatsFragment
                    )
                }
            }, { e ->
                // show fail
                safeShow(
                    AlertDialog.Builder(requireContext())
                        .setMessage("End Reservation Failed!")
                        .onOK(), this@BookedSeatsFragment
                )
                // A false result and an error both show the same failure dialog; only the error is
                // also printed.
                e.printStackTrace()
            })
    }

    override fun notifyChangeData(
        refresh: Boolean,
        start: Long,
        end: Long,
        resourceIds: String,
        limitNum: Int
    ): Single<List<ResourceBookDecorator>> {
        // Delegates straight to the view model. Callers going through IBookings may omit refresh,
        // which then defaults to false.
        return mVM.notifyChangeData(refresh, start, end, resourceIds, limitNum)
    }
}
