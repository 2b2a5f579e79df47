/*
 * Fetches template page data for the current meeting. templatesInfos calls the campusPage
 * endpoint, takes the "data" object from the JSON reply and parses it with Gson into
 * TemplatesInfosEntity. The request runs on the IO scheduler and results arrive on the Android
 * main thread.
 */
package com.ixrodex.templates.source.remote

import com.ixrodex.api.BasicApi
import com.ixrodex.templates.source.entities.TemplatesInfosEntity
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.http.GET
import retrofit2.http.Query

object TemplatesApi : BasicApi<TemplatesApi.TemplatesService>(TemplatesService::class.java) {

    fun templatesInfos(pageName: String, parentId: String? = null): Single<TemplatesInfosEntity> {
        return getApi().campusPage(meeting().id, pageName, parentId)
                .map { response ->
                    Gson().fromJson(response.getAsJsonObject("data"), TemplatesInfosEntity::class.java)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Templates module APIs
     */
    interface TemplatesService {
        @GET("/m/campusPage/")
        fun campusPage(@Query("meetingId") meetingId: String, @Query("pageName") pageName: String, @Query("parentId") parentId: String?): Single<JsonObject>
    }
}
