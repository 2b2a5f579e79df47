package com.ixrodex.api.entity

/** The server's usual answer: a code, a message and the data. */
open class ApiResponse<T>(
    val code: String? = null,
    val message: String? = null,
    val data: T? = null,
    val result: String? = null
) {
    /** An answer whose code or result says it failed. */
    fun isError(): Boolean = result == "failed" || (code != null && code != "0" && code != "200")

    fun isUnauthorized(): Boolean = code == "401"
}
