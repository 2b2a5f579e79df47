/*
 * Shows the user's desk bookings as a horizontally snapping list and lets them open or cancel each
 * one. onCreateView creates the view model that onViewCreated then reads, so it must run first.
 * onViewCreated wires the list, the adapter's tap and cancel callbacks, and an observer that shows
 * either the bookings or the empty text. Cancelling asks for confirmation, deletes through the
 * room or seat service, then drops the booking from the view model's source data and from its
 * displayed list. notifyChangeData hands reload requests to the view model.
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

class BookedRooms2DesksFragment : BasicFragment(), IBookings {

    /**
     * Lazy, so it is built on first use in onViewCreated and then kept for the life of the
     * fragment instance.
     */
    private val mAdapter by lazy { BookedRoomsAdapter(false) }

    /**
     * Stays null until onCreateView runs, which is why every use goes through a safe call.
     */
    var mVM: BookedRoomsVM? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment and built with the desk bookings type, so a configuration change
        // gets back the same instance.
        mVM = ViewModelProvider(
            this,
            BookedRoomsVM.factory(BookingsTypes.BOOKINGS_DESK, this)
        ).get(BookedRoomsVM::class.java)
        return inflater.inflate(R.layout.spaces_bookings_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).apply {
            layoutManager = LinearLayoutManager(this@BookedRooms2DesksFragment.context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            // Makes a fling settle with the nearest card centred, so the list pages one booking at
            // a time.
            LinearSnapHelper().attachToRecyclerView(this)
        }
        with(mAdapter) {
            // Fetches the full event for the tapped reservation off the main thread and opens the
            // details screen with it, with loading shown while the request runs.
            setOnItemClick { _, decorator ->
                mVM?.getUserRoomEvent(decorator.reservationId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnSubscribe { showLoading() }
                    ?.doFinally { closeLoading() }
                    ?.subscribe({ t ->
                        SimpleRouter.P_BOOKING_DETAILS.start(
                            basicActivity, bundle = Bundle().apply {
                                // The route path doubles as the bundle key for the parcelled
                                // event.
                                putParcelable(SimpleRouter.P_BOOKING_DETAILS.path, t)
                            }
                        )
                    }) {
                        it.printStackTrace()
                    }
            }
            // The delete only starts after the user confirms, and it is tied to the fragment
            // lifecycle so it is disposed when that ends.
            setOnCancelClick { _, decorator ->
                CXDialog(basicActivity).message(R.string.spaces_confirm_end_reservation)
                    .onCancel()
                    .onOK {
                        // Closes the dialog before the request so the loading indicator is not
                        // hidden behind it.
                        dismiss()
                        // A null summary is sent as an empty string.
                        CxMetrics.tracking(112, decorator.summary ?: "", "Cancel")
                        (if (decorator.isRoom()) SpacesBus.rooms().deleteRoomEvent(decorator.reservationId.orEmpty())
                        else SpacesBus.seats().deleteSeatEvent(decorator.reservationId.orEmpty()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { showLoading(false) }
                            .doFinally { closeLoading() }
                            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BookedRooms2DesksFragment.lifecycle)))
                            .subscribe({
                                (mVM?.mSource?.data?.toArrayList())?.apply {
                                    // Works on a copy, removes only the first entry whose
                                    // reservationId matches, then writes the copy back; a null
                                    // source leaves the data null.
                                    firstOrNull { entity -> entity.reservationId == decorator.reservationId }?.let { remove(it) }
                                }.let { mVM?.mSource?.data = it }
                                (mVM?.mDisplay?.value?.toArrayList()).apply {
                                    // Same removal for the displayed list, but a null result is
                                    // stored as an empty list so the observer always gets a value.
                                    this?.firstOrNull { entity -> entity.reservationId == decorator.reservationId }?.let { remove(it) }
                                }.let { mVM?.mDisplay?.value = it ?: arrayListOf() }
                            }) {
                                it.printStackTrace()
                                toast(getString(R.string.network_unknown_issues))
                            }
                    }.show()
            }
        }
        view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).adapter = mAdapter
        // Every emission toggles the list and empty text so exactly one is visible, e.g. an empty
        // list hides the RecyclerView and shows the no-desk message.
        mVM?.mDisplay?.observe(viewLifecycleOwner) { data ->
            view.findViewById<NestedRecyclerView>(R.id.spaces_calendar_list_container).gone(data.isEmpty())
            view.findViewById<TextView>(R.id.spaces_bookings_list_empty).gone(data.isNotEmpty())
            view.findViewById<TextView>(R.id.spaces_bookings_list_empty).setText(R.string.spaces_booking_no_desk)
            mAdapter.data = data
        }
    }

    /**
     * Without a view model, the failure reaches the caller as an error from the Single, not as a
     * thrown exception.
     */
    override fun notifyChangeData(
        refresh: Boolean,
        start: Long,
        end: Long,
        resourceIds: String,
        limitNum: Int
    ): Single<List<ResourceBookDecorator>> = mVM?.notifyChangeData(refresh, start, end, resourceIds, limitNum)
        ?: Single.error(Throwable("VM is Empty now!"))

    companion object {

        // Gives the fragment an empty argument bundle.
        fun instance() = BookedRooms2DesksFragment().apply { arguments = Bundle() }
    }
}
