package com.ixrodex.spaces.booked.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.min
import com.infrastructure.common.ext.plusDays
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ResourceBookDecorator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.ZonedDateTime

/**
 * My room (or desk) bookings from the server, kept in [mSource]; [mDisplay] holds those of the
 * day shown.
 */
class BookedRoomsVM(private val type: BookingsTypes) : ViewModel() {
    class Source {
        var data: List<ResourceBookDecorator>? = null
    }

    val mSource = Source()
    val mDisplay = MutableLiveData<List<ResourceBookDecorator>>()
    private var loads = 0
    private var shown = 0
    private var shownData: List<ResourceBookDecorator>? = null

    /**
     * All my bookings (of [resourceIds] only, when given) up to [limitNum] days ahead, fetched
     * again on [refresh]; the display gets those between [start] and [end] (epoch ms).
     */
    fun notifyChangeData(refresh: Boolean, start: Long, end: Long, resourceIds: String, limitNum: Int): Single<List<ResourceBookDecorator>> {
        val cached = mSource.data
        val load = ++loads
        // An answer read before a cancel made since this load began, or older than the answer
        // shown, is dropped.
        val all = if (!refresh && cached != null) Single.just(cached)
        else fetch(limitNum).observeOn(AndroidSchedulers.mainThread()).map {
            if (load > shown && (mSource.data === cached || mSource.data === shownData)) {
                mSource.data = it
                shown = load
                shownData = it
            }
            mSource.data ?: it
        }
        val ids = resourceIds.split(",").filter { it.isNotEmpty() }
        return all.map { list ->
            val mine = list.filter { ids.isEmpty() || it.resourceId in ids }.sortedBy { it.after }
            mDisplay.value = mine.filter { it.after <= end && it.before >= start }
            mine
        }
    }

    private fun fetch(limitNum: Int): Single<List<ResourceBookDecorator>> =
        (if (type == BookingsTypes.BOOKINGS_DESK) SpacesBus.seats().getUserSeats()
        else SpacesBus.rooms().getUserRoomEvents(end = ZonedDateTime.now().min().plusDays(limitNum).toEpochSecond().toString()))
            .map { it.data ?: emptyList() }
            .subscribeOn(Schedulers.io())

    /** The booking in full: a room's from the server, a desk's as listed. */
    fun getUserRoomEvent(reservationId: String?): Single<ResourceBookDecorator> =
        if (type == BookingsTypes.BOOKINGS_DESK) Single.just(mSource.data!!.first { it.reservationId == reservationId })
        else SpacesBus.rooms().getUserRoomEvent(reservationId ?: "").map { it.data!! }

    companion object {
        fun factory(type: BookingsTypes, owner: BasicFragment): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BookedRoomsVM(type) as T
        }
    }
}
