package com.cyrozo.ixrodex.http

import okhttp3.Response

/** Reads a response once: its status and its body's text. */
class RespHandler(response: Response) {
    private val success = response.isSuccessful
    val body: String = response.body?.string().orEmpty()

    fun IsSuccess(): Boolean = success
}
