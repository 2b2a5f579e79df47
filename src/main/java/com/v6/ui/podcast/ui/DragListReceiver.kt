package com.v6.ui.podcast.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.podcast_activity.*

// Turns pull-to-refresh off while a list is dragged and restores the offset listener after a delay
class DragListReceiver(private val activity: PodcastActivity, private val listener: AppBarLayout.OnOffsetChangedListener) : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        // Detaching the listener keeps offset changes during the drag from re-enabling refresh.
        activity.appbar_layout.removeOnOffsetChangedListener(listener)
        activity.swipeRefresh_layout.isEnabled = false
        // After 2500 ms the listener is reattached, and refresh stays off until the next offset
        // change.
        activity.appbar_layout.postDelayed({
            activity.appbar_layout.addOnOffsetChangedListener(listener)
        } ,2500)
    }

}
