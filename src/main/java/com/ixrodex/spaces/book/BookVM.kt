package com.ixrodex.spaces.book

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The booking screen's calls: the resource's availability, and creating or updating the booking. */
class BookVM : ViewModel() {

    /**
     * The resource's availability from [after] to [before] (epoch ms), its busy times in ms and its
     * type taken from [resource]; desks booked by the hour are in the room calendar too.
     */
    fun getResourceAvailable(resource: ResourceBookDecorator, after: Long, before: Long): Single<ApiResponse<ResourceFreeBusyDecorator>> =
        (if (resource.isHourlyBooking) SpacesBus.rooms().getRoomAvailable(after / 1000, before / 1000, resource.resourceId ?: "")
        else SpacesBus.seats().getSeatAvailable(resource.resourceId ?: "", after / 1000, before / 1000))
            .map { response ->
                response.data?.let { data ->
                    data.busy_time.forEach {
                        it.start *= 1000
                        it.end *= 1000
                    }
                    data.decorateTo(resource)
                }
                response
            }.subscribeOn(Schedulers.io())

    fun insertEvent(resource: ResourceBookDecorator, isOnlineMeeting: Boolean): Single<ApiResponse<JsonObject>> =
        SpacesBus.rooms().insertRoomEvent(resource, isOnlineMeeting)

    fun updateEvent(resource: ResourceBookDecorator, isOnlineMeeting: Boolean): Single<ApiResponse<JsonObject>> =
        SpacesBus.rooms().updateRoomEvent(resource, isOnlineMeeting)

    companion object {
        fun factory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    }
}

/** The picker's result list: the router hands results back as a Bundle. */
fun <T : Parcelable> Bundle.getParcelableArrayListExtra(key: String): ArrayList<T>? = getParcelableArrayList(key)
