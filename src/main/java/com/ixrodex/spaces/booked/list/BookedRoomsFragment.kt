/*
 * Shows the user's bookings as a horizontal, snapping card list backed by a BookedRoomsVM that
 * this fragment creates and hands itself to as IBookings. The view model's mDisplay LiveData
 * drives the list: each emission switches between the list and an empty-state text and is passed
 * to the adapter. Tapping a card loads the reservation's event off the main thread and opens the
 * booking-details screen with it. Cancelling asks for confirmation, deletes the room or seat event
 * through SpacesBus, and on success removes that reservation from both mSource data and mDisplay
 * so the list refreshes.
 */
package com.ixrodex.spaces.booked.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.widget.NestedRecyclerView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.toArrayList
import com.infrastructure.widget.dialog.CXDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * booking list fragment
 */
class BookedRoomsFragment : BasicFragment(), IBookings {

    companion object {
        private const val BOOKINGS_MY_APPOINTMENT = "BOOKINGS_MY_APPOINTMENT"
        /**
         * The flag stored here is read back in onViewCreated, where a missing argument counts as
         * false.
         */
        fun instance(isMyAppointment: Boolean): BookedRoomsFragment {
            val fr = BookedRoomsFragment()
            val bundle = Bundle()
            bundle.putBoolean(BOOKINGS_MY_APPOINTMENT, isMyAppointment)
            fr.arguments = bundle
            return fr
        }
    }

    /**
     * Stays null until onCreateView, so every use goes through a safe call and does nothing before
     * then.
     */
    private var mVM: BookedRoomsVM? = null

    override fun notifyChangeData(
        refresh: Boolean,
        start: Long,
        end: Long,
        resourceIds: String,
        limitNum: Int,
    ): Single<List<ResourceBookDecorator>> {
        // Before the view model exists, callers get an empty list instead of an error.
        return mVM?.notifyChangeData(refresh, start, end, resourceIds, limitNum)
            ?: Single.just(ArrayList())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The factory always gets BOOKINGS_MEETING, whatever the appointment flag is, and receives
        // this fragment as its IBookings.
        mVM = ViewModelProvider(
            this,
            BookedRoomsVM.factory(BookingsTypes.BOOKINGS_MEETING, this)
        ).get(BookedRoomsVM::class.java)
        return inflater.inflate(R.layout.spaces_bookings_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isMyAppointment = arguments?.getBoolean(BOOKINGS_MY_APPOINTMENT, false) ?: false
        val adapter = BookedRoomsAdapter(isMyAppointment)
        val layoutManager = LinearLayoutManager(context)
        // Horizontal layout plus the LinearSnapHelper below makes scrolling settle on one card at
        // a time.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).layoutManager = layoutManager
        val linearSnapHelper = LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container))

        // The loading indicator opens on subscribe and closes in doFinally, so it closes on both
        // success and error; errors are only printed.
        adapter.setOnItemClick { _, item ->
            mVM?.getUserRoomEvent(item.reservationId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe { showLoading() }
                ?.doFinally { closeLoading() }
                ?.subscribe({
                    SimpleRouter.P_BOOKING_DETAILS.start(basicActivity, args = Bundle().apply {
                        putParcelable(SimpleRouter.P_BOOKING_DETAILS.path, it)
                        // The appointment flag goes to the details screen under the "isTechCafe"
                        // key.
                        putBoolean("isTechCafe", isMyAppointment)
                    })
                }, {
                    it.printStackTrace()
                })
        }
        adapter.setOnCancelClick { _, item ->
            CXDialog(basicActivity).message(R.string.spaces_confirm_end_reservation).onCancel()
                .onOK {
                    // The dialog closes before the delete request starts, so the loading indicator
                    // shows on its own.
                    dismiss()
                    CxMetrics.tracking(
                        112,
                        item.summary ?: "",
                        "Cancel"
                    )
                    (if (item.isRoom()) {
                        // isRoom() decides between the room and seat delete calls, and a null
                        // reservationId is sent as an empty string.
                        SpacesBus.rooms().deleteRoomEvent(item.reservationId ?: "")
                    } else {
                        SpacesBus.seats().deleteSeatEvent(item.reservationId ?: "")
                    }).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { showLoading(false) }
                        .doFinally { closeLoading() }
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BookedRoomsFragment.lifecycle)))
                        .subscribe({
                            // A copy of the source list loses the first entry whose reservationId
                            // matches; if mSource has no data, sources is null.
                            val sources = mVM?.mSource?.data?.toArrayList()?.apply {
                                val res =
                                    find { it.reservationId == item.reservationId }
                                res?.let { remove(it) }

                            }
                            // Falls back to an empty list, so the observer shows the empty-state
                            // text rather than receiving null.
                            val display = mVM?.mDisplay?.value?.toArrayList()?.apply {
                                val res =
                                    find { it.reservationId == item.reservationId }
                                res?.let { remove(it) }
                            } ?: arrayListOf()
                            mVM?.mSource?.data = sources
                            mVM?.mDisplay?.value = display
                        }, {
                            it.printStackTrace()
                            // On failure neither list is touched, so the cancelled card stays
                            // visible.
                            toast(getString(R.string.network_unknown_issues))
                        })
                }.show()
        }

        view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).adapter = adapter


        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed even if
        // the fragment lives on. The list and the empty text get opposite isEmpty flags, so
        // exactly one of them shows.
        mVM?.mDisplay?.observe(viewLifecycleOwner) {
            view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).gone(it.isEmpty())
            view.findViewById<TextView>(R.id.spaces_bookings_list_empty).gone(it.isNotEmpty())
            view.findViewById<TextView>(R.id.spaces_bookings_list_empty)
                .setText(R.string.spaces_booking_no_meeting)
            adapter.setData(it)
        }
    }

}
