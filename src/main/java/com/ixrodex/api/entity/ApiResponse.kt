package com.ixrodex.api.entity

/**
 * The server's answer envelope: result "succeeded" or "failed" (with a message), a code, and the
 * data.
 */
class ApiResponse<T> {
    var code: String? = null
    var error: String? = null
    var result: String? = null
    var message: String? = null
    var data: T? = null

    fun isError(): Boolean = result == "failed" || (code != null && code != "0" && code != "200")

    fun isUnauthorized(): Boolean = code == "401"

    val isSucceeded: Boolean
        get() = !isError()
}
