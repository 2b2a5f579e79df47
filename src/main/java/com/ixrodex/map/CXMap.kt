package com.ixrodex.map

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.redirect.SimpleRouter

/**
 * The campus's indoor map. Its SDK isn't public, so the map page here is a plain one naming the
 * place shown.
 */
object CXMap {
    /** The map's app (venue) id when a place names none. */
    var mAppId: String = "venue-campus"

    fun map(): CXMap = this

    /** Shows [placemarkId] of venue [appId] on the map. */
    fun toRoom(activity: Activity, placemarkId: String, flag: Boolean, appId: String = mAppId) {
        SimpleRouter.P_MAP.start(activity, bundle = Bundle().apply {
            putString("placemark", placemarkId)
            putString("venueId", appId)
        })
    }

    /** The map page at a placemark. */
    class MapFragment : BasicFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                id = com.ixrodex.R.id.map_placemark
                gravity = Gravity.CENTER
                text = "${arguments?.getString("venueId")} / ${arguments?.getString("placemark")}"
            }
    }
}
