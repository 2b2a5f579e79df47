/*
 * Wraps a Retrofit service that reads and saves a user's custom profile fields. Each public method
 * calls the service and runs the request on the io scheduler. The save path turns the server's
 * JSON reply into a Boolean.
 */
package com.cyrozo.ixrodex.http.Apis

import com.cyrozo.ixrodex.entity.CustomProfileVo
import com.cyrozo.ixrodex.http.Apis.AttendeeApi.AttendeeService
import com.google.gson.JsonObject
import com.ixrodex.api.BasicApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONArray
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The custom profile fields of a user; results arrive on the main thread. */
class AttendeeApi : BasicApi<AttendeeService>(AttendeeService::class.java) {
    interface AttendeeService {
        /**
         * Both calls use the same path; the verb chooses between reading with a userId query and
         * writing with a JSON body.
         */
        @GET("/m/customProfile/")
        fun getCustomProfile(@Query("userId") userId: String): Observable<List<CustomProfileVo>>

        /**
         * updateCustomProfile sends the JSONArray's text as this body. A "result" member equal to
         * succeeded maps to true; a missing member or any other string maps to false rather than
         * to an error.
         */
        @POST("/m/customProfile/")
        fun updateCustomProfile(@Body fields: RequestBody): Observable<JsonObject>
    }

    /**
     * Nothing runs until subscription, and subscribeOn(io) keeps the network call off the
     * subscriber's thread.
     */
    fun getCustomProfile(userId: String): Observable<List<CustomProfileVo>> =
        api.getCustomProfile(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** [fields]: [{fieldId, value}]; true when the server took them. */
    fun updateCustomProfile(fields: JSONArray): Observable<Boolean> =
        api.updateCustomProfile(cococ.widget.net.RxHttpHelper.newJsonBody(fields.toString()))
            .map { it.get("result")?.asString == "succeeded" }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
