package com.cyrozo.ixrodex.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Sender and receiver match on this action string alone; no extras are attached to the intent.
 */
const val action_notification_create = "action_notification_create"

fun PageFragment.sendCreated() {
    LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent(action_notification_create))
}

// Runs cb once on the next "notification created" broadcast, then unregisters itself.
fun NotificationPage.onReceive(cb: () -> Unit) {
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            cb()
            // Unregistering inside the callback makes each registration fire at most once.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
        }
    }
    LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, IntentFilter(action_notification_create))
}
