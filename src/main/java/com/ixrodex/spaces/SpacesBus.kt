/*
 * Talks to the campus spaces endpoints through one Retrofit service and serves them as two
 * interface objects: Rooms for room events and free/busy times, Seats for desk reservations and
 * availability. Booking lists pass through an adapter that turns server entities into
 * ResourceBookDecorator items. with() carries the envelope's code, error, result and message over
 * to each reshaped response. A missing meeting id falls back to the global meeting's id. Requests
 * for several resources send their ids joined by commas, and the single-resource lookups reuse the
 * plural ones and keep the first entry.
 */
package com.ixrodex.spaces

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.adapter.RoomBookAdapter
import com.ixrodex.spaces.adapter.RoomsAvailableAdapter
import com.ixrodex.spaces.adapter.SeatBookAdapter
import com.ixrodex.spaces.adapter.SeatsAvailableAdapter
import com.ixrodex.spaces.api.ISpacesRoomsApi
import com.ixrodex.spaces.api.ISpacesSeatsApi
import com.ixrodex.spaces.entities.MapGroupEntity
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceEntity
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.spaces.entities.ResourceRelogixStatusDecorator
import com.ixrodex.spaces.entities.ResourceSensorsStatusDecorator
import com.ixrodex.spaces.entities.RoomBookEntity
import com.ixrodex.spaces.entities.RoomsAvailableEntity
import com.ixrodex.spaces.entity.SeatsAvailableEntity
import com.ixrodex.spaces.entity.SeatsBookEntity
import com.ixrodex.utils.GlobalHelper
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The rooms and desks of the campus: its resources, bookings and availability at the server. */
object SpacesBus {
    /**
     * Updates and deletes are POSTs to the event or reservation path, and deletes add a "/delete"
     * suffix. The GET requests are scoped by meetingId.
     */
    interface SpacesService {
        @GET("/m/spaces/resources/")
        fun resources(@Query("meetingId") meetingId: String): Single<ApiResponse<List<ResourceEntity>>>

        @GET("/m/spaces/mapGroups/")
        fun mapGroups(@Query("meetingId") meetingId: String): Single<ApiResponse<List<MapGroupEntity>>>

        @GET("/m/spaces/rooms/events/")
        fun roomEvents(@Query("meetingId") meetingId: String, @Query("end") end: String?): Single<ApiResponse<List<RoomBookEntity>>>

        @GET("/m/spaces/rooms/events/{id}")
        fun roomEvent(@Path("id") id: String, @Query("meetingId") meetingId: String): Single<ApiResponse<RoomBookEntity>>

        @POST("/m/spaces/rooms/events/")
        fun insertRoomEvent(@Body event: JsonObject): Single<ApiResponse<JsonObject>>

        @POST("/m/spaces/rooms/events/{id}")
        fun updateRoomEvent(@Path("id") id: String, @Body event: JsonObject): Single<ApiResponse<JsonObject>>

        @POST("/m/spaces/rooms/events/{id}/delete")
        fun deleteRoomEvent(@Path("id") id: String): Single<ApiResponse<String?>>

        @GET("/m/spaces/rooms/freeBusy/")
        fun roomsFreeBusy(@Query("after") after: Long, @Query("before") before: Long, @Query("ids") ids: String): Single<ApiResponse<List<RoomsAvailableEntity>>>

        @GET("/m/spaces/seats/reservations/")
        fun seatReservations(@Query("meetingId") meetingId: String): Single<ApiResponse<List<SeatsBookEntity>>>

        @GET("/m/spaces/seats/available/")
        fun seatsAvailable(@Query("ids") ids: String, @Query("after") after: Long, @Query("before") before: Long): Single<ApiResponse<List<SeatsAvailableEntity>>>

        @POST("/m/spaces/seats/reservations/")
        fun reserveSeat(@Body reservation: JsonObject): Single<ApiResponse<JsonObject>>

        @POST("/m/spaces/seats/reservations/{id}/delete")
        fun deleteSeatReservation(@Path("id") id: String): Single<ApiResponse<String?>>
    }

    /**
     * Every request below goes through this instance's api.
     */
    private val remote = object : BasicApi<SpacesService>(SpacesService::class.java) {}

    /**
     * An explicit id wins, even an empty one. Null falls back to GlobalHelper.meeting's id, and
     * with no meeting the query carries "".
     */
    private fun meetingId(meetingId: String? = null) = meetingId ?: GlobalHelper.meeting?.id ?: ""

    fun rooms(): ISpacesRoomsApi = Rooms

    fun seats(): ISpacesSeatsApi = Seats

    /** The campus's bookable rooms and desks. */
    fun resources(meetingId: String? = null) = remote.api.resources(meetingId(meetingId))

    fun getMapsGroups(refresh: Boolean, meetingId: String): Single<ApiResponse<List<MapGroupEntity>>> =
        remote.api.mapGroups(meetingId)

    /** [response] with its data replaced by [data]. */
    private fun <T> ApiResponse<*>.with(data: T?) = ApiResponse<T>().also {
        it.code = code
        it.error = error
        it.result = result
        it.message = message
        it.data = data
    }

    /**
     * flatMap waits for the adapter's own Single before it re-wraps the result. The cast is
     * unchecked: the adapter's result is taken to be a list of ResourceBookDecorator, whatever
     * entity type E the server list held.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <E> Single<ApiResponse<List<E>>>.bookings(adapter: com.ixrodex.spaces.entities.adapter.IResourceAdapter, meetingId: String) =
        flatMap { response ->
            (adapter.transform(response.data, meetingId) as Single<List<ResourceBookDecorator>>).map { response.with(it) }
        }

    /**
     * Times are held in milliseconds and sent in seconds. Integer division drops the remainder, so
     * after = 1_700_000_000_999 goes out as start 1_700_000_000. The meeting id is always the
     * global one, and a null participant list sends an empty attendees array.
     */
    private fun ResourceBookDecorator.toEvent(isOnlineMeeting: Boolean) = JsonObject().apply {
        addProperty("resourceId", resourceId)
        addProperty("start", after / 1000)
        addProperty("end", before / 1000)
        addProperty("summary", summary)
        addProperty("description", description)
        addProperty("isOnlineMeeting", isOnlineMeeting)
        addProperty("meetingId", meetingId())
        add("attendees", JsonArray().apply {
            participants?.forEach { p ->
                add(JsonObject().apply {
                    addProperty("attendeeId", p.attendeeId)
                    addProperty("email", p.email)
                    addProperty("name", p.name)
                    addProperty("photo", p.photo)
                })
            }
        })
    }

    private object Rooms : ISpacesRoomsApi {
        override fun getUserRoomEvents(meetingId: String?, end: String?) =
            remote.api.roomEvents(meetingId(meetingId), end).bookings<RoomBookEntity>(RoomBookAdapter(), meetingId(meetingId))

        /**
         * The single event is wrapped as a list so it can take the same adapter path as the lists.
         * listOfNotNull turns a null event into an empty list, and firstOrNull then gives null
         * data back.
         */
        override fun getUserRoomEvent(reservationId: String, meetingId: String?): Single<ApiResponse<ResourceBookDecorator>> =
            remote.api.roomEvent(reservationId, meetingId(meetingId))
                .map { response -> response.with(listOfNotNull(response.data)) }
                .bookings<RoomBookEntity>(RoomBookAdapter(), meetingId(meetingId))
                .map { response -> response.with(response.data?.firstOrNull()) }

        override fun insertRoomEvent(resource: ResourceBookDecorator, isOnlineMeeting: Boolean) =
            remote.api.insertRoomEvent(resource.toEvent(isOnlineMeeting))

        override fun updateRoomEvent(resource: ResourceBookDecorator, isOnlineMeeting: Boolean) =
            remote.api.updateRoomEvent(resource.reservationId ?: "", resource.toEvent(isOnlineMeeting))

        override fun deleteRoomEvent(reservationId: String) = remote.api.deleteRoomEvent(reservationId)

        /**
         * The single room goes through the plural query; data is null when the server returned no
         * entry.
         */
        override fun getRoomAvailable(after: Long, before: Long, resourceId: String): Single<ApiResponse<ResourceFreeBusyDecorator>> =
            getRoomsAvailable(after, before, listOf(resourceId)).map { it.with(it.data?.firstOrNull()) }

        /**
         * The ids ["a", "b"] are sent as "a,b". The room adapter also receives after, which the
         * seat adapter below does not.
         */
        override fun getRoomsAvailable(after: Long, before: Long, ids: List<String>) =
            remote.api.roomsFreeBusy(after, before, ids.joinToString(",")).map { RoomsAvailableAdapter().transform(after, it) }
    }

    private object Seats : ISpacesSeatsApi {
        override fun getUserSeats(meetingId: String?) =
            remote.api.seatReservations(meetingId(meetingId)).bookings<SeatsBookEntity>(SeatBookAdapter(), meetingId(meetingId))

        override fun getSeatAvailable(resourceId: String, after: Long, before: Long, meetingId: String?): Single<ApiResponse<ResourceFreeBusyDecorator>> =
            getSeatsAvailable(listOf(resourceId), after, before, meetingId).map { it.with(it.data?.firstOrNull()) }

        override fun getSeatsAvailable(ids: List<String>, after: Long, before: Long, meetingId: String?) =
            remote.api.seatsAvailable(ids.joinToString(","), after, before).map { SeatsAvailableAdapter().transform(it) }

        /**
         * start and end are sent as given, without the division by 1000 that toEvent applies.
         */
        override fun reserveSeat(seatId: String, start: Long, end: Long) = remote.api.reserveSeat(JsonObject().apply {
            addProperty("seatId", seatId)
            addProperty("start", start)
            addProperty("end", end)
            addProperty("meetingId", meetingId())
        })

        override fun deleteSeatEvent(reservationId: String) = remote.api.deleteSeatReservation(reservationId)

        // No occupancy sensors on this campus: every seat reports none.
        override fun getSeatsRelogixStatus(mapId: String, meetingId: String?, seatIds: List<String>?) =
            Single.just(ApiResponse<List<ResourceRelogixStatusDecorator>>().apply { data = emptyList() })

        /**
         * Like the occupancy status above, this never calls the server and always answers with an
         * empty list.
         */
        override fun sensorStatus(mapId: String, meetingId: String?, seatIds: List<String>?) =
            Single.just(ApiResponse<List<ResourceSensorsStatusDecorator>>().apply { data = emptyList() })
    }
}
