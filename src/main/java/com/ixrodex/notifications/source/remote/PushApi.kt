/*
 * Registers and unregisters this device's push registration id with the server. Each call posts a
 * JSON body that pairs the id with the user's token, userId and a device id, and maps the reply to
 * true only when result equals succeeded.
 */
package com.ixrodex.notifications.source.remote

import com.ixrodex.api.BasicApi
import com.ixrodex.utils.DeviceUuidFactory
import com.ixrodex.utils.io2main
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

class PushApi : BasicApi<PushApi.PushService>(PushService::class.java) {
    interface PushService {

        @POST("/m/updatePushToken/")
        fun updatePushToken(@Body bo :JsonObject): Single<JsonObject>

        @POST("/m/removePushToken/")
        fun removePushToken(@Body bo :JsonObject): Single<JsonObject>
    }

    /**
     * The second argument defaults to empty and is sent as is when omitted.
     */
    fun updatePushToken(token: String, baiduUid: String = ""): Single<Boolean> {
        val body = JsonObject().apply{
            addProperty("token", user().token)
            addProperty("user_id", user().userId)
            addProperty("type", "android")
            addProperty("baidu_user_id", baiduUid)
            // The device id is the UUID text plus a fixed suffix, built the same way in
            // removePushToken so both bodies carry the same value.
            addProperty("device_id", DeviceUuidFactory.uuid.toString() + "examplecorp")
            addProperty("registration_id", token)
        }

        return api.updatePushToken(body)
            .map { it.get("result").asString == "succeeded" }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the same body as updatePushToken, minus the second id field.
     */
    fun removePushToken(token: String): Single<Boolean> {
        val body = JsonObject().apply{
            addProperty("token", user().token)
            addProperty("user_id", user().userId)
            addProperty("type", "android")
            addProperty("device_id", DeviceUuidFactory.uuid.toString() + "examplecorp")
            addProperty("registration_id", token)
        }

        return api.removePushToken(body)
            .map { it.get("result").asString == "succeeded" }
            .compose(io2main())
    }
}
