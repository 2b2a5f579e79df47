/*
 * Parses an HTTP reply body into a JSONObject for the profile update in PageSetting. An unparsable
 * body is printed and null returned, which RxJava's map turns into an error.
 */
package com.cyrozo.ixrodex.ui.perference

import com.cyrozo.ixrodex.http.RespHandler

import io.reactivex.functions.Function

import okhttp3.Response

import org.json.JSONObject

internal object PageSettingResponseToJson : Function<Response, JSONObject> {
    override fun apply(response: Response): JSONObject? {
        val rsp = RespHandler(response)
        var json: JSONObject? = null
        try {
            json = JSONObject(rsp.body)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }
}
