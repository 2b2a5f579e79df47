package com.ixrodex.api.exception

import com.ixrodex.utils.jsonObject
import retrofit2.HttpException

/** An error the server answered, with its message. */
class RemoteException(message: String) : Exception(message) {
    companion object {
        /** The server's "message" of an HTTP error, or null. */
        fun messageOf(error: Throwable): String? = try {
            (error as? HttpException)?.jsonObject()?.optString("message")?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
