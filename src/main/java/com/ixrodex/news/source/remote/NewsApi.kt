package com.ixrodex.news.source.remote

import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import com.ixrodex.news.source.entities.NewsEntity
import com.ixrodex.utils.io2main
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** A page of news: [data] holds at most [PAGE_SIZE] items, newest first. */
class NewsPage(val data: List<NewsEntity> = emptyList(), val total: Int = 0)

class NewsOne(val data: NewsEntity? = null)

/** A filter column of the news search: its title and choices. */
class NewsFilterColumn(val title: String = "", val items: List<NewsFilterItem> = emptyList())

class NewsFilterItem(val id: String = "", val name: String = "")

class NewsFilters(val types: List<String> = emptyList(), val columns: List<NewsFilterColumn> = emptyList())

class NewsFiltersResponse(val data: NewsFilters? = null)

/** The news of the open meeting; every answer comes on the main thread. */
class NewsApi : BasicApi<NewsApi.NewsService>(NewsService::class.java) {

    interface NewsService {
        @GET("/m/news/")
        fun getNews(
            @Query("token") token: String,
            @Query("meetingId") meetingId: String,
            @Query("value") value: String,
            @Query("index") index: String,
            @Query("tags") tags: String
        ): Single<NewsPage>

        @GET("/m/news/{id}/")
        fun getNewsItem(@Path("id") id: String, @Query("token") token: String, @Query("meetingId") meetingId: String): Single<NewsOne>

        @GET("/m/news/filters/")
        fun getFilters(@Query("token") token: String, @Query("meetingId") meetingId: String): Single<NewsFiltersResponse>

        @FormUrlEncoded
        @POST("/m/news/")
        fun publishNews(
            @Field("token") token: String,
            @Field("meetingId") meetingId: String,
            @Field("alias") alias: String,
            @Field("type") type: String,
            @Field("title") title: String,
            @Field("content") content: String
        ): Single<JsonObject>

        @FormUrlEncoded
        @POST("/m/stream/post/")
        fun postToStream(
            @Field("token") token: String,
            @Field("meetingId") meetingId: String,
            @Field("content") content: String,
            @Field("photo") photo: String?,
            @Field("shareTo") shareTo: String
        ): Single<JsonObject>
    }

    /** Page [index] (0-based) of the news whose text holds [value] and that carry one of [tags] (ids). */
    fun getNews(value: String, index: String, tags: List<String> = emptyList()): Single<NewsPage> =
        api.getNews(user().token, meeting().id, value, index, tags.joinToString(",")).compose(io2main())

    fun getNewsItem(id: String): Single<NewsEntity> =
        api.getNewsItem(id, user().token, meeting().id).map { it.data ?: throw IllegalStateException("No news item $id") }.compose(io2main())

    fun getFilters(): Single<NewsFilters> =
        api.getFilters(user().token, meeting().id).map { it.data ?: NewsFilters() }.compose(io2main())

    /** Fails unless the server answers result "succeeded". */
    fun publishNews(alias: String, type: String, title: String, content: String): Single<JsonObject> =
        api.publishNews(user().token, meeting().id, alias, type, title, content).succeeded("Not published")

    /** An activity-stream post: [photo] a data URI or null, [shareTo] the networks, comma-separated. Fails unless "succeeded". */
    fun postToStream(content: String, photo: String?, shareTo: String): Single<JsonObject> =
        api.postToStream(user().token, meeting().id, content, photo, shareTo).succeeded("Not posted")

    /** The answer, on the main thread, when its result is "succeeded"; else an error with its message or [otherwise]. */
    private fun Single<JsonObject>.succeeded(otherwise: String): Single<JsonObject> = map {
        if (it.get("result")?.asString != "succeeded") throw IllegalStateException(it.get("message")?.asString ?: otherwise)
        it
    }.compose(io2main())

    companion object {
        const val PAGE_SIZE = 20
    }
}
