package com.ixrodex.notifications.push

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixrodex.notifications.source.remote.PushApi
import com.ixrodex.utils.GlobalHelper

class FcmService:FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()

        // The lookup is asynchronous, so the listener runs after onCreate has returned.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener {
                // The server keeps the token for the signed-in user; before sign-in there is none to keep it for.
                if (GlobalHelper.user != null) PushApi().updatePushToken(it.token).subscribe({}, { e -> e.printStackTrace() })
            }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
    }
}
