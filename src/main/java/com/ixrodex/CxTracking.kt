package com.ixrodex

import android.util.Log
import com.infrastructure.common.base.BasicActivity

/** A second analytics sink beside Firebase (AppConfig.otherTracking). */
interface CxTracking {
    fun startCollect(activity: BasicActivity)
    fun puaseCollect()
    fun track(eventKey: String, eventName: String, name: String?, addition1: String?, addition2: String?, addition3: String?)
    fun viewPage(name: String?, addition1: String?, addition2: String?, addition3: String?)
}

/** The default second sink: it writes each event to the log. */
object CxDefaultTracking : CxTracking {
    override fun startCollect(activity: BasicActivity) {}

    override fun puaseCollect() {}

    override fun track(eventKey: String, eventName: String, name: String?, addition1: String?, addition2: String?, addition3: String?) {
        Log.d("CxTracking", listOfNotNull(eventKey, eventName, name, addition1, addition2, addition3).joinToString(" "))
    }

    override fun viewPage(name: String?, addition1: String?, addition2: String?, addition3: String?) {
        Log.d("CxTracking", listOfNotNull("view_page", name, addition1, addition2, addition3).joinToString(" "))
    }
}

/** An event of the analytics catalogue (res/raw/cx_metric_event). */
data class CxEvent(val event_desc: String, val event_name: String, val parameter: List<String>)
