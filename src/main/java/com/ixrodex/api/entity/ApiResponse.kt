package com.ixrodex.api.entity

/** The server's wrapped answer: a status code, a message and the data. */
class ApiResponse<T> {
    var code: String = "200"
    var message: String? = null
    var data: T? = null

    fun isError(): Boolean = code != "200"

    fun isUnauthorized(): Boolean = code == "401"
}
