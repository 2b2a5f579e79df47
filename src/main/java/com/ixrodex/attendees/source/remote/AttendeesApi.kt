package com.ixrodex.attendees.source.remote

import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import com.ixrodex.attendees.source.entities.AttendeesPage
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The server's attendee calls: the list (search, filters, pages) and one attendee's profile. */
class AttendeesApi : BasicApi<AttendeesApi.AttendeesService>(AttendeesService::class.java) {
    interface AttendeesService {
        @GET("/m/attendees/")
        fun attendees(@Query("meetingId") meetingId: String?, @Query("keywords") keywords: String?,
                      @Query("company") company: String?, @Query("tag") tag: String?,
                      @Query("page") page: Int): Single<AttendeesPage>

        @GET("/m/attendees/{id}")
        fun attendee(@Path("id") id: String): Single<UserEntity>

        @POST("/m/attendees/{id}/follow")
        fun follow(@Path("id") id: String, @Query("follow") follow: Boolean): Single<JsonObject>

        @POST("/m/attendees/{id}/connect")
        fun connect(@Path("id") id: String): Single<JsonObject>
    }

    /** [page] from 1; [company] and [tag] null for all. */
    fun attendees(keywords: String?, company: String?, tag: String?, page: Int): Single<AttendeesPage> =
        api.attendees(GlobalHelper.meeting?.id, keywords, company, tag, page).compose(io2main())

    fun attendee(id: String): Single<UserEntity> = api.attendee(id).compose(io2main())
}
