/*
 * Acts as both a lifecycle delegate and an event logger in one singleton. It follows activities
 * and fragments to keep the current page code and to start or pause the collection done by
 * AppConfig.otherTracking. It sends named tracking events to Firebase Analytics and forwards them
 * to otherTracking. Events go out through track directly, through viewPage, or through the
 * SubmitData builder returned by cxTracking, which ends in track. A title-change listener,
 * registered once when the object is created, records the latest title and the time it changed.
 */
package com.ixrodex

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.ixrodex.utils.GlobalHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.infrastructure.Infrastructure
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.base.delegates.AFDelegate
import com.infrastructure.common.logger.printDebug
import com.infrastructure.widget.title.TitleGlobal

object CxTrackingFirebase : AFDelegate() {
    private val fa = FirebaseAnalytics.getInstance(Infrastructure.application)
    private var lastPageTitle: String = ""
    private var pageCode = ""
    private var lastTime: Long = -2L
    init {
        TitleGlobal.setOnTitleChange { title ->
            lastPageTitle = title.toString()
            lastTime = System.currentTimeMillis()
        }
    }

    override fun onFragmentCreatedView(owner: BasicFragment) {
        super.onFragmentCreatedView(owner)
        // A fragment's code overwrites the activity's, so whichever owner last created a view or
        // resumed sets pageCode.
        pageCode = owner.pageCode
        val get = owner.basicActivity
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (owner is BasicActivity) {
            pageCode = owner.pageCode
            owner.let {
                AppConfig.otherTracking.startCollect(it)
            }
        }else if (owner is BasicFragment) {//owner may be a fragment as well
            pageCode = owner.pageCode
            owner.let {
                // A fragment passes its host activity, so collection always starts against an
                // activity.
                AppConfig.otherTracking.startCollect(it.basicActivity)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        printDebug("onPause: context:${owner is BasicFragment}" )
        // Runs for every paused owner, fragment or activity, without the type check that onResume
        // applies.
        AppConfig.otherTracking.puaseCollect()
    }

    fun cxTracking(eventName: String): SubmitData {
        return SubmitData(eventName)
    }


    /**
     * eventKey becomes the Firebase event name and eventName goes into tracking_name. Null
     * optional values are left out of the bundle rather than stored as empty.
     */
    fun track(
        eventKey: String = "cx_tracking",
        eventName: String,
        name: String? = null,
        addition1: String? = null,
        addition2: String? = null,
        addition3: String? = null,
    ) {
        val bundle = Bundle()
        bundle.putString("tracking_name", eventName)
        name?.let { bundle.putString("name", it) }
        addition1?.let { bundle.putString("addition1", it) }
        addition2?.let { bundle.putString("addition2", it) }
        addition3?.let { bundle.putString("addition3", it) }
        GlobalHelper.meeting?.let {
            bundle.putString("meeting_name", it.name)
            bundle.putString("meeting_id", it.id)
        } ?: run {
            bundle.putString("meeting_name", "Public")
            bundle.putString("meeting_type", "Public")
        }
        fa.logEvent(eventKey, bundle)
        AppConfig.otherTracking.track(eventKey, eventName, name, addition1, addition2, addition3)
    }



    fun viewPage(name: String? = null,
                 addition1: String? = null,
                 addition2: String? = null,
                 addition3: String? = null,
    ) {
        track(eventName = "view_page", name =name, addition1 = addition1, addition2 = addition2, addition3 = addition3)
        // otherTracking is reached twice here: once as a generic event through track and once
        // through its own viewPage.
        AppConfig.otherTracking.viewPage(name,addition1,addition2,addition3)
    }



    /**
     * The builder's setters return the same instance so calls can be chained. Fields left unset
     * stay null and are dropped by track, and submit always uses the default cx_tracking key.
     */
    class SubmitData(private val eventName: String) {
        private var name: String? = null
        private var addition1: String? = null
        private var addition2: String? = null
        private var addition3: String? = null
        fun name(n: String): SubmitData {
            this.name = n
            return this
        }

        fun addition1(a: String): SubmitData {
            this.addition1 = a
            return this
        }
        fun addition2(a: String): SubmitData {
            this.addition2 = a
            return this
        }
        fun addition3(a: String): SubmitData {
            this.addition3 = a
            return this
        }

        fun submit() {

            track(eventName = eventName, name = name, addition1 = addition1, addition2 = addition2, addition3 = addition3)
        }
    }
}
