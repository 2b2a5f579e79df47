/*
 * Stand-in for the LinkedIn sign-in SDK wrapper (the LinkedIn SDK is not public): the profiles of
 * successful sign-ins, as the sign-in service's JSON, and their reading into the app's profile type.
 */
package com.infrastructure.common.social

import android.content.Context
import com.cyrozo.ixrodex.entity.LinkedInInfoVO2
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

class LinkedinCore(val context: Context) {

    /** The app's profile from a sign-in's answer (the service's field names). */
    fun parserSbLinkedin(json: String): LinkedInInfoVO2 {
        val o = JSONObject(json)
        return LinkedInInfoVO2().apply {
            firstname = o.optString("firstName")
            lastname = o.optString("lastName")
            upicUri = o.optString("pictureUrl")
            publicProfileUrl = o.optString("publicProfileUrl")
            summary = o.optString("summary")
            val values = o.optJSONObject("positions")?.optJSONArray("values")
            positions.values = (0 until (values?.length() ?: 0)).map { i ->
                val v = values!!.getJSONObject(i)
                LinkedInInfoVO2.PositionsBean.ValuesBeanX().apply {
                    title = v.optString("title")
                    company.name = v.optJSONObject("company")?.optString("name").orEmpty()
                }
            }
        }
    }

    companion object {
        private val subject = PublishSubject.create<String>()

        /** Each successful sign-in's profile JSON, to those subscribed at the time (no replay). */
        @JvmStatic
        val onLoginSuccess: Observable<String> = subject.hide()

        internal fun signedIn(profileJson: String) = subject.onNext(profileJson)
    }
}
