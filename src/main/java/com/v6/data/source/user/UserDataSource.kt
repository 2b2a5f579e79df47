/*
 * Posts the new bio as JSON to the update-profile route, with the stored user's token as a query
 * parameter. The work runs on the io scheduler and the result is delivered on the main thread.
 */
package com.v6.data.source.user

import cococ.widget.net.RxHttp
import cococ.widget.net.RxHttpHelper
import com.cyrozo.ixrodex.http.RespHandler
import com.ixrodex.AppConfig
import com.v6.utils.CXGlobalTools
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import org.json.JSONObject

/** The signed-in user's profile at the server. */
class UserDataSource {
    /** Saves the bio; true when the server took it, and the stored user then holds it too. */
    fun updateBio(bio: String): Observable<Boolean> {
        val user = CXGlobalTools.getCurrentUser()
        val request = Request.Builder()
            .url(AppConfig.getUrlBuilder("/m/update-profile/").addQueryParameter("token", user?.token).build())
            .post(RxHttpHelper.newJsonBody(JSONObject().put("bio", bio).toString()))
        // The save counts as done only when the bio the server echoes back equals the one sent. A
        // missing bio field reads as an empty string.
        return RxHttp.getInstance().access(request)
            .map { JSONObject(RespHandler(it).body).optString("bio") == bio }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { saved ->
                val current = CXGlobalTools.getCurrentUser()
                // The user is read again at emission time. setCurrentUser then persists it and
                // refreshes GlobalHelper.user as well.
                if (saved && current != null) CXGlobalTools.setCurrentUser(current.apply { this.bio = bio })
            }
    }
}
