package cococ.widget.net

import com.infrastructure.http.RemoteHelper
import io.reactivex.Observable
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Runs a request on the app's OkHttp client when subscribed. A response with an error status ends
 * in onError with the server's message, so only successful responses reach onNext.
 */
class RxHttp private constructor() {

    fun access(builder: Request.Builder): Observable<Response> = Observable.fromCallable {
        val response = RemoteHelper.client.newCall(builder.build()).execute()
        if (!response.isSuccessful) {
            val text = response.body?.string().orEmpty()
            response.close()
            val message = runCatching { JSONObject(text).optString("message") }.getOrNull()
            throw IOException(if (message.isNullOrEmpty()) "HTTP ${response.code}" else message)
        }
        response
    }

    /** [flag] is the caller's cache mode, which this client doesn't use. */
    fun access(builder: Request.Builder, flag: Byte): Observable<Response> = access(builder)

    companion object {
        private val instance = RxHttp()

        @JvmStatic
        fun getInstance(): RxHttp = instance
    }
}
