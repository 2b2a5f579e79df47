/*
 * Takes the bound MusicService from its LocalBinder and hands the service's media session token to
 * PodcastActivity, which attaches a media controller; disconnection is ignored.
 */
package com.v6.ui.podcast.ui

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.ixrodex.media.MusicService

class PodcastServiceConnection (val activity: PodcastActivity) : ServiceConnection{
    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = service as MusicService.LocalBinder
        activity.sessionToken = binder.service.mediaSession.sessionToken
        activity.connectToSession(binder.service.mediaSession.sessionToken)
    }

}
