/*
 * Wraps the server's podcast endpoints: the nested Retrofit interface declares the requests, and
 * each public method forwards to the service instance, most of them through io2main(). The listing
 * calls return the ApiResponse envelope. The subscribe, playlist-add and played calls return the
 * raw JSON object, which callers check for "result". A successful subscribe change also emits on
 * SubscribeUpdateTools, whose listeners then refetch the subscribed series.
 */
package com.ixrodex.podcast.data

import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.podcast.ui.SubscribeUpdateTools
import com.ixrodex.utils.io2main
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The server's podcast calls: series, episodes, subscriptions and the user's playlist. */
class PodcastApi : BasicApi<PodcastApi.PodcastService>(PodcastService::class.java) {
    interface PodcastService {
        @GET("/m/podcasts/series/")
        fun series(@Query("type") type: Int): Single<ApiResponse<List<PodcastsEntity>>>

        @GET("/m/podcasts/series/{id}/")
        fun seriesDetail(@Path("id") id: String, @Query("sort") sort: Int, @Query("page") page: Int): Single<ApiResponse<PodcastSeries>>

        @FormUrlEncoded
        @POST("/m/podcasts/subscribe/")
        fun subscribe(@Field("seriesId") seriesId: String, @Field("subscribe") subscribe: Boolean): Single<JsonObject>

        @GET("/m/podcasts/playlist/")
        fun playlist(): Single<ApiResponse<List<NewsArrItem>>>

        @FormUrlEncoded
        @POST("/m/podcasts/playlist/")
        fun addToPlaylist(@Field("episodeId") episodeId: String): Single<JsonObject>

        @FormUrlEncoded
        @POST("/m/podcasts/played/")
        fun played(@Field("episodeId") episodeId: String): Single<JsonObject>
    }

    /** [type] 0: the series the user subscribes to; 1: every series. */
    fun podcastSeriesList(type: Int): Single<ApiResponse<List<PodcastsEntity>>> = api.series(type).compose(io2main())

    /** One page (10 episodes) of a series; [sort] 1 is newest episode first, 0 oldest first. */
    fun podcastSeriesDetail(seriesId: String, sort: Int, page: Int): Single<ApiResponse<PodcastSeries>> =
        api.seriesDetail(seriesId, sort, page)

    /**
     * Takes its arguments in the opposite order to the service call. Only a reply whose "result"
     * is "succeeded" triggers SubscribeUpdateTools.changed(); a reply with no "result" gives null
     * and sends no notice.
     */
    fun subscribePod(subscribe: Boolean, seriesId: String): Single<JsonObject> =
        api.subscribe(seriesId, subscribe).compose(io2main())
            .doOnSuccess { if (it.get("result")?.asString == "succeeded") SubscribeUpdateTools.changed() }

    fun playlist(): Single<ApiResponse<List<NewsArrItem>>> = api.playlist().compose(io2main())

    fun addToPlaylist(episodeId: String): Single<JsonObject> = api.addToPlaylist(episodeId).compose(io2main())

    fun played(episodeId: String): Single<JsonObject> = api.played(episodeId).compose(io2main())
}
