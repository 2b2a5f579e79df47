package cococ.widget.net

import com.infrastructure.http.RemoteHelper
import io.reactivex.Observable
import okhttp3.Request
import okhttp3.Response

/** Plain HTTP calls on the app's HTTP client, as Observables of the raw response. */
class RxHttp private constructor() {
    /** Sends [builder]'s request when subscribed; [flag] is the caller's request kind (4: a page's data). */
    fun access(builder: Request.Builder, flag: Byte): Observable<Response> =
        Observable.fromCallable { RemoteHelper.client.newCall(builder.build()).execute() }

    companion object {
        private val shared by lazy { RxHttp() }

        @JvmStatic
        fun getInstance(): RxHttp = shared
    }
}
