package com.cyrozo.ixrodex.http

import com.ixrodex.AppConfig
import okhttp3.HttpUrl
import okhttp3.Request

/** A GET request to the app's server at [path]. */
class CxRequest(path: String) {
    private val url: HttpUrl.Builder = AppConfig.getUrlBuilder(path)

    fun addQueryParameter(name: String, value: String?): CxRequest {
        url.addQueryParameter(name, value)
        return this
    }

    fun generator(): Request.Builder = Request.Builder().url(url.build()).get()
}
