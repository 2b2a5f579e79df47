package com.ixrodex.api

import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/** Calls of the server that belong to no one screen. */
class GlobalApi : BasicApi<GlobalApi.GlobalService>(GlobalService::class.java) {
    interface GlobalService {
        @POST("/m/track/")
        fun track(@Body body: JsonObject): Single<JsonObject>
    }

    /** Sends an analytics event to the server's tracking. */
    fun trackEvent2CmsV2(body: JsonObject): Single<JsonObject> = api.track(body).subscribeOn(Schedulers.io())
}
