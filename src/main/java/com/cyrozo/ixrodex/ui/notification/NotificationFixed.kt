/*
 * Signals and waits for a "notification created" event within the app process through
 * LocalBroadcastManager. sendCreated posts an intent whose action is the same constant that the
 * receiver registered by NotificationPage.onReceive filters on, so the two meet only through that
 * string. Both need the fragment attached, since context!! throws otherwise, and onReceive needs
 * the page's view lifecycle to exist.
 */
package com.cyrozo.ixrodex.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

const val action_notification_create = "action_notification_create"

fun PageFragment.sendCreated() {
    LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent(action_notification_create))
}

// Runs cb once on the next "notification created" broadcast, then unregisters itself; the page's
// view going away unregisters it too.
fun NotificationPage.onReceive(cb: () -> Unit) {
    val manager = LocalBroadcastManager.getInstance(context!!)
    val lifecycle = viewLifecycleOwner.lifecycle
    val broadcastReceiver = object : BroadcastReceiver(), LifecycleEventObserver {
        override fun onReceive(context: Context?, intent: Intent?) {
            cb()
            manager.unregisterReceiver(this)
            // Removing the observer here keeps a later ON_DESTROY from unregistering the receiver
            // a second time.
            lifecycle.removeObserver(this)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) manager.unregisterReceiver(this)
        }
    }
    manager.registerReceiver(broadcastReceiver, IntentFilter(action_notification_create))
    lifecycle.addObserver(broadcastReceiver)
}
