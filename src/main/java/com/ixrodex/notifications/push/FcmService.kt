package com.ixrodex.notifications.push

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmService:FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()

        // The lookup is asynchronous, so the listener runs after onCreate has returned.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
    }
}
