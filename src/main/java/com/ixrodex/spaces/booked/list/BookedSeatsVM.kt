/*
 * Fetches the user's desk reservations on the IO scheduler and, back on the main thread, turns
 * each ResourceBookDecorator into a SeatsEventEntity that is published through mDisplay, while the
 * subscriber still gets the original list. endReservation cancels one reservation and maps the
 * server's reply to its success flag. Nothing is cached, so each notifyChangeData call goes to the
 * server, and mDisplay changes only once the returned Single is subscribed.
 */
package com.ixrodex.spaces.booked.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.old.SeatsEventEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** My desk reservations for the older desk page: all upcoming ones, whatever day is chosen. */
class BookedSeatsVM : ViewModel() {
    val mDisplay = MutableLiveData<MutableList<SeatsEventEntity>>()

    /**
     * The parameters match BookedRoomsVM's signature, but none of them is read, so the list is
     * never narrowed by day or resource.
     */
    fun notifyChangeData(refresh: Boolean = true, start: Long = 0, end: Long = Long.MAX_VALUE,
                         resourceIds: String = "", limitNum: Int = 6): Single<List<ResourceBookDecorator>> =
        SpacesBus.seats().getUserSeats().map { it.data ?: emptyList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { list ->
                mDisplay.value = list.map { desk ->
                    SeatsEventEntity().apply {
                        reservation_id = desk.reservationId
                        seat_name = desk.name
                        this.start = desk.after
                        this.end = desk.before
                        // Joins building and floor and skips nulls: "B1, 3F", only "B1" when the
                        // floor is null, and an empty string when both are null.
                        location = listOfNotNull(desk.buildingName, desk.floorName).joinToString(", ")
                        // Keeps only the digits of the name, so "Desk 12A" gives "12" and a null
                        // name gives an empty index.
                        zone_seat_index = desk.name?.filter { it.isDigit() } ?: ""
                        meridian_id = desk.externalId ?: ""
                    }
                }.toMutableList()
            }

    /** Cancels the reservation; true when the server did. */
    fun endReservation(entity: SeatsEventEntity): Single<Boolean> =
        SpacesBus.seats().deleteSeatEvent(entity.reservation_id ?: "").map { it.isSucceeded }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        fun factory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    }
}
