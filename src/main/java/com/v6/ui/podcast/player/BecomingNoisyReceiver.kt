/*
 * Pauses playback when the system reports that audio is becoming noisy, by sending pause through a
 * MediaControllerCompat built from the given session token. The registered flag keeps repeated
 * register calls from registering twice and makes unregister act only after a successful register.
 */
package com.v6.ui.podcast.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

/**
 * Helper class for listening for when headphones are unplugged (or the audio
 * will otherwise cause playback to become "noisy").
 */
public class BecomingNoisyReceiver(
        private val context: Context,
        sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {

    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    private val controller = MediaControllerCompat(context, sessionToken)

    private var registered = false

    fun register() {
        if (!registered) {
            context.registerReceiver(this, noisyIntentFilter)
            registered = true
        }
    }

    fun unregister() {
        try {
            if (registered) {
                // If unregisterReceiver throws, the error is printed and swallowed, and registered
                // stays true.
                context.unregisterReceiver(this)
                registered = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the noisy action pauses; any other intent delivered here is ignored.
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            // Pause the playback
            controller.transportControls.pause()
        }
    }
}
