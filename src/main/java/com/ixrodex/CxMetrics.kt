/*
 * Loads event definitions from a bundled JSON resource into a static map, then reports events by
 * numeric id to Firebase Analytics and to a backend endpoint through GlobalApi. tracking drops
 * every call until init has finished. The ready flag is set even when parsing fails, so a broken
 * resource leaves tracking running against an empty or partial map. Both destinations put the
 * caller's values under the event's parameter names from the fourth onward, plus meeting details
 * from GlobalHelper or "Public" defaults.
 */
package com.ixrodex

import android.content.Context
import android.os.Bundle
import com.ixrodex.api.GlobalApi
import com.ixrodex.utils.GlobalHelper
import com.esotericsoftware.minlog.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.infrastructure.Infrastructure
import com.infrastructure.common.ext.subscribePlus
import com.infrastructure.common.ext.toast
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONObject

class CxMetrics {
    companion object {

        val api = GlobalApi()
        var isDebug = false

        private var isInit = false
        /**
         * Filled only by init and read only by tracking; keys are the JSON member keys, such as
         * event_117.
         */
        private val allEvent = HashMap<String, CxEvent>()//key: event_key val:event
        private val firebaseAnalytics = FirebaseAnalytics.getInstance(Infrastructure.application)

        fun init(ctx: Context) {
            try {
                val inputStream = ctx.resources.openRawResource(R.raw.cx_metric_event)
                val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                val src: String? = reader.use { it.readText() }
                val jsonObject = JSONObject(src)
                // The resource must hold a cx_metric object; each of its members needs event_desc,
                // event_name and a parameter array of names.
                val cx_metric = jsonObject.get("cx_metric") as JSONObject
                // Cleared first so that calling init again replaces the definitions instead of
                // merging them with the old ones.
                allEvent.clear()
                cx_metric.keys().forEach { key ->
                    val data = cx_metric.get(key) as JSONObject
                    val parameters = data.get("parameter") as JSONArray
                    val para = mutableListOf<String>()
                    for (i in 0 until parameters.length()) {
                        para.add(parameters.getString(i))
                    }
                    // Colons in the name become underscores, so a name stored as a:b is sent as
                    // a_b.
                    val event =
                        CxEvent(data.get("event_desc") as String,
                            (data.get("event_name") as String).replace(":", "_"),
                            para)
                    allEvent[key] = event
                }
                if (isDebug) {
                    ctx.toast(
                        "allEvent init completed!  ${allEvent.size} ${allEvent["event_117"]!!.parameter.joinToString(",")}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Set in finally so that a missing or malformed resource still unblocks tracking,
                // which then finds no event and sends nothing.
                isInit = true
            }
        }

        /**
         * @param eventId id of the event, looked up as event_<eventId>
         * @param params  values for the event's parameters after the first three
         */
        fun tracking(eventId: Int, vararg params: String) {
            if (!isInit) {
                Log.error("tracking not init!")
                return
            }
            // Ids map to keys by prefix, so tracking(117) looks up event_117; an unknown id sends
            // nothing and logs nothing.
            val cxEvent = allEvent["event_$eventId"]
            cxEvent?.let {
                track2FA("cx_event", it, params)
                cmsLogCxEvent("cx_event", it, params)
            }
        }

        fun track2FA(type: String, cxEvent: CxEvent, params: Array<out String>) {
            val bundle = Bundle()
            val parameters = mutableListOf<String>()
            bundle.putString("event_name", cxEvent.event_name)
            parameters.addAll(cxEvent.parameter)
            // Caller values fill parameter names from index 3 on, and the first three names never
            // receive values here. With names [a,b,c,x,y] and params (1,2,3), x=1 and y=2, and the
            // third value only logs "no other params".
            if (params.isNotEmpty() && parameters.size > 3) {
                params.forEachIndexed { index, param ->
                    if (parameters.size > index + 3) {
                        bundle.putString(parameters[index + 3], param)
                    } else {
                        Log.info("CxMetrics", "no other params")
                    }
                }
            }
            GlobalHelper.meeting?.let {
                bundle.putString("meeting_name", it.name)
                bundle.putString("meeting_id", it.id)
            } ?: run {
                bundle.putString("meeting_name", "Public")
                bundle.putString("meeting_type", "Public")
            }
            firebaseAnalytics.logEvent(type, bundle)
        }

        fun cmsLogCxEvent(type: String, cxEvent: CxEvent, params: Array<out String>) {
            var meetingName = "Public"
            var meetingType = "Public"
            // Unlike the Firebase path, the backend record always carries meeting_type, taken from
            // the meeting's type when there is a meeting.
            GlobalHelper.meeting?.let {
                meetingName = it.name
                meetingType = it.type
            }
            val mutableList = mutableListOf<String>()
            val jsonObject = JsonObject()
            jsonObject.addProperty("type", type)
            jsonObject.addProperty("eventName", cxEvent.event_name)
            jsonObject.addProperty("meeting_name", meetingName)
            jsonObject.addProperty("meeting_type", meetingType)

            mutableList.addAll(cxEvent.parameter)
            if (params.isNotEmpty() && mutableList.size > 3) {
                params.forEachIndexed { index, param ->
                    if (mutableList.size > index + 3) {
                        jsonObject.addProperty(mutableList[index + 3], param)
                    } else {
                        Log.info("CxMetrics", "no other params")
                    }
                }
            }
            // The response is not used; the empty callback returns nothing to the caller.
            api.trackEvent2CmsV2(jsonObject).subscribePlus { }
        }

    }

}
