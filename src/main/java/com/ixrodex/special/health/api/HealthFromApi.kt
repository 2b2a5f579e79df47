package com.ixrodex.special.health.api

import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.special.health.HealthFromHelper
import io.reactivex.Single
import retrofit2.http.GET

/** The user's health form at the server: when it was last filled in (its 24 hours start then). */
object HealthFromApi : BasicApi<HealthFromApi.Service>(Service::class.java) {
    interface Service {
        @GET("/m/health/form/")
        fun healthFrom(): Single<ApiResponse<JsonObject>>
    }

    /** The form's record; its start time becomes [HealthFromHelper.mStartTime]. */
    fun healthFrom(): Single<ApiResponse<JsonObject>> = api.healthFrom().doOnSuccess { response ->
        response.data?.get("startTime")?.asLong?.let { HealthFromHelper.mStartTime = it }
    }
}
