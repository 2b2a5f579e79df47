package com.ixrodex.api.exception

import com.google.gson.JsonParser
import retrofit2.HttpException

/** An error the server answered, with its message. */
class RemoteException(message: String) : Exception(message) {
    companion object {
        /** The server's "message" of an HTTP error, or null. */
        fun messageOf(error: Throwable): String? = (error as? HttpException)?.response()?.errorBody()?.let {
            try {
                JsonParser.parseString(it.string()).asJsonObject.get("message")?.asString
            } catch (e: Exception) {
                null
            }
        }
    }
}
