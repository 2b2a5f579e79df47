/*
 * Wraps a JSON string as an OkHttp request body typed application/json in UTF-8.
 */
package cococ.widget.net

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RxHttpHelper {
    @JvmStatic
    fun newJsonBody(json: String): RequestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
}
