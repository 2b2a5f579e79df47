/*
 * Wraps the attendee-list GET in a Retrofit service and adds the open meeting's id to each
 * request, then composes the result with io2main. When no meeting is open the id is null, and
 * Retrofit leaves a null @Query parameter out of the URL, as it does for a null keywords, company
 * or tag.
 */
package com.ixrodex.attendees.source.remote

import com.ixrodex.api.BasicApi
import com.ixrodex.attendees.source.entities.AttendeesPage
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** The server's attendee list: search, filters, pages. */
class AttendeesApi : BasicApi<AttendeesApi.AttendeesService>(AttendeesService::class.java) {
    interface AttendeesService {
        @GET("/m/attendees/")
        fun attendees(@Query("meetingId") meetingId: String?, @Query("keywords") keywords: String?,
                      @Query("company") company: String?, @Query("tag") tag: String?,
                      @Query("page") page: Int): Single<AttendeesPage>
    }

    /** [page] from 1; [company] and [tag] null for all. */
    fun attendees(keywords: String?, company: String?, tag: String?, page: Int): Single<AttendeesPage> =
        api.attendees(GlobalHelper.meeting?.id, keywords, company, tag, page).compose(io2main())
}
