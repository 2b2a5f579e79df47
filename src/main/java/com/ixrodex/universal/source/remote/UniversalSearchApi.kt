/*
 * Wraps the universal search endpoint. Each call adds the token from user() and the id from
 * meeting(), sends the categories joined with commas, and turns a reply without data into an empty
 * result. The request runs on the IO scheduler and delivers on the main thread.
 */
package com.ixrodex.universal.source.remote

import com.ixrodex.api.BasicApi
import com.ixrodex.universal.source.entities.UniversalSearchResponse
import com.ixrodex.universal.source.entities.UniversalSearchResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Query

/** Searches the open meeting's news, rooms and desks. */
class UniversalSearchApi : BasicApi<UniversalSearchApi.Service>(Service::class.java) {
    interface Service {
        /**
         * All four values are sent as query parameters; for example, keyword "lab" with types news
         * and desk gives keyword=lab&types=news,desk.
         */
        @GET("/m/universalSearch/")
        fun search(
            @Query("token") token: String,
            @Query("meetingId") meetingId: String,
            @Query("keyword") keyword: String,
            @Query("types") types: String
        ): Single<UniversalSearchResponse>
    }

    /** [types]: any of "news", "room", "desk". */
    fun search(keyword: String, types: List<String>): Single<UniversalSearchResult> =
        api.search(user().token, meeting().id, keyword, types.joinToString(","))
            .map { it.data ?: UniversalSearchResult() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
