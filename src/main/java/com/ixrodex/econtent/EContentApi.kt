/*
 * Defines the Retrofit service for fetching one e-content item, and a shortcut that fills in
 * session values.
 */
package com.ixrodex.econtent

import com.ixrodex.api.BasicApi

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

object EContentApi : BasicApi<EContentApi.EContentService>(EContentService::class.java) {

    interface EContentService {
        @GET("/m/econtent/")
        fun getEContent(
            @Query("token") token: String,
            @Query("meetingId") meetingId: String,
            @Query("contentId") contentId: String
        ): Single<EcontentItemVo>
    }

    /**
     * The token comes from user() and the meeting id from meeting(), so only the content id is
     * needed.
     */
    fun getEContent(id: String): Single<EcontentItemVo> = getApi().getEContent(user().token, meeting().id, id)
}
