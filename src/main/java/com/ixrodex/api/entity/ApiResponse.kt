package com.ixrodex.api.entity

/**
 * The server's usual answer: a code, a message, the result ("succeeded" or "failed") and the
 * data.
 */
open class ApiResponse<T>(
    var code: String? = null,
    var message: String? = null,
    var data: T? = null,
    var result: String? = null
) {
    var error: String? = null

    /** An answer whose code or result says it failed. */
    fun isError(): Boolean = result == "failed" || (code != null && code != "0" && code != "200")

    fun isUnauthorized(): Boolean = code == "401"

    val isSucceeded: Boolean
        get() = !isError()
}
