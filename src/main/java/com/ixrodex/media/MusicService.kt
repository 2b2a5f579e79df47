/*
 * Plays one podcast episode at a time with a MediaPlayer and publishes it through a
 * MediaSessionCompat. Commands reach SessionCallback from session controllers, or from media
 * buttons through onStartCommand. play calls playFromUri directly when the companion's current
 * holds a running instance. Every state change goes through update, which sets the session's
 * playback state, keeps the becoming-noisy receiver registered only while playing, and posts or
 * cancels the notification. current is set in onCreate and cleared in onDestroy.
 */
package com.ixrodex.media

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import com.ixrodex.podcast.data.NewsArrItem
import com.ixrodex.podcast.data.PodcastApi
import com.v6.ui.podcast.player.BecomingNoisyReceiver
import com.v6.ui.podcast.player.NotificationBuilder

/** Plays podcast episodes behind a media session, with the media notification while it plays. */
class MusicService : Service() {

    /**
     * Returns the service instance itself to clients bound in this process.
     */
    inner class LocalBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    /**
     * Public so that code outside the class, such as closeFloatWindow, can reach its controller.
     */
    lateinit var mediaSession: MediaSessionCompat
    private lateinit var notificationBuilder: NotificationBuilder
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver
    /**
     * Null before the first play and after stop or destroy; the play, pause and seek callbacks
     * return early while it is null.
     */
    private var player: MediaPlayer? = null
    private var episodeId = ""

    override fun onCreate() {
        super.onCreate()
        // The session starts active with state NONE, before any player exists.
        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setCallback(SessionCallback())
            setPlaybackState(state(PlaybackStateCompat.STATE_NONE))
            isActive = true
        }
        notificationBuilder = NotificationBuilder(this)
        becomingNoisyReceiver = BecomingNoisyReceiver(this, mediaSession.sessionToken)
        current = this
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    /** Media buttons (the notification's actions) arrive here through MediaButtonReceiver. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        // If the system kills the service, it doesn't recreate it until a new start arrives.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        release()
        becomingNoisyReceiver.unregister()
        mediaSession.release()
        // Cleared only if no newer instance has taken the slot.
        if (current == this) current = null
        super.onDestroy()
    }

    /**
     * Advertises the same actions for every state; the position is the player's, or 0 when there
     * is no player.
     */
    private fun state(state: Int) = PlaybackStateCompat.Builder()
        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD or
                PlaybackStateCompat.ACTION_PLAY_FROM_URI)
        .setState(state, player?.currentPosition?.toLong() ?: 0L, 1f)
        .build()

    private fun update(newState: Int) {
        mediaSession.setPlaybackState(state(newState))
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Stopping drops the noisy receiver and the notification, and returns before a new
        // notification is posted.
        if (newState == PlaybackStateCompat.STATE_STOPPED) {
            becomingNoisyReceiver.unregister()
            manager.cancel(NOTIFICATION_ID)
            return
        }
        // Any other state keeps the notification up; only PLAYING keeps the receiver registered.
        if (newState == PlaybackStateCompat.STATE_PLAYING) becomingNoisyReceiver.register() else becomingNoisyReceiver.unregister()
        manager.notify(NOTIFICATION_ID, notificationBuilder.buildNotification(mediaSession.sessionToken))
    }

    private fun release() {
        player?.release()
        player = null
    }

    /** Plays the audio at [uri]; [extras] name the episode (EPISODE_ID, TITLE, SERIES, METADATA_NEW_ID_KEY). */
    fun playFromUri(uri: Uri, extras: Bundle?) {
        // Any earlier player is released first, so only one episode plays at a time.
        release()
        episodeId = extras?.getString(EPISODE_ID).orEmpty()
        mediaSession.setMetadata(MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, extras?.getString(TITLE))
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras?.getString(TITLE))
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, extras?.getString(SERIES))
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras?.getString(SERIES))
            .putString(METADATA_NEW_ID_KEY, extras?.getString(METADATA_NEW_ID_KEY))
            .build())
        // prepareAsync returns at once; playback starts in the prepared listener, which also sets
        // PLAYING.
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            setDataSource(this@MusicService, uri)
            setOnPreparedListener {
                it.start()
                update(PlaybackStateCompat.STATE_PLAYING)
                // The played report is sent each time a player with a non-empty episode id becomes
                // prepared; its failures are only printed.
                if (episodeId.isNotEmpty()) PodcastApi().played(episodeId).subscribe({}, { e -> e.printStackTrace() })
            }
            setOnCompletionListener { update(PlaybackStateCompat.STATE_STOPPED) }
            // Returning true marks the error as handled, so MediaPlayer doesn't also call the
            // completion listener.
            setOnErrorListener { _, _, _ -> update(PlaybackStateCompat.STATE_ERROR); true }
            prepareAsync()
        }
        // BUFFERING is published at once, ahead of preparation.
        update(PlaybackStateCompat.STATE_BUFFERING)
    }

    private inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlayFromUri(uri: Uri, extras: Bundle?) = playFromUri(uri, extras)

        override fun onPlay() {
            val p = player ?: return
            p.start()
            update(PlaybackStateCompat.STATE_PLAYING)
        }

        override fun onPause() {
            val p = player ?: return
            // PAUSED is published even when the player wasn't playing.
            if (p.isPlaying) p.pause()
            update(PlaybackStateCompat.STATE_PAUSED)
        }

        override fun onStop() {
            release()
            update(PlaybackStateCompat.STATE_STOPPED)
        }

        override fun onRewind() = seekBy(-SKIP_MS)

        override fun onFastForward() = seekBy(SKIP_MS)

        private fun seekBy(ms: Int) {
            val p = player ?: return
            // The target is clamped to 0..duration: at 10 000 ms, rewinding by 15 000 gives 0, and
            // a negative duration makes the upper bound 0.
            p.seekTo((p.currentPosition + ms).coerceIn(0, p.duration.coerceAtLeast(0)))
            // Republishes the current state so that the session's position follows the seek.
            mediaSession.setPlaybackState(state(mediaSession.controller.playbackState.state))
        }
    }

    companion object {
        const val METADATA_NEW_ID_KEY = "METADATA_NEW_ID_KEY"
        const val EPISODE_ID = "EPISODE_ID"
        const val TITLE = "TITLE"
        const val SERIES = "SERIES"
        private const val NOTIFICATION_ID = 0xCA57
        private const val SKIP_MS = 15_000

        /** The running service, while one runs. */
        var current: MusicService? = null
            private set

        /**
         * BIND_AUTO_CREATE creates the service if it isn't running.
         */
        fun openConnection(context: Context, connection: ServiceConnection) {
            context.bindService(Intent(context, MusicService::class.java), connection, Context.BIND_AUTO_CREATE)
        }

        /**
         * Plays [item]'s audio: straight on the service when it runs in this process (the podcasts
         * screen binds it locally), else through the session [controls] belong to.
         */
        fun play(controls: MediaControllerCompat.TransportControls, item: NewsArrItem) {
            // sourceUrl is used unless it is empty, and then fileUrl is used.
            val url = if (item.sourceUrl.isEmpty()) item.fileUrl else item.sourceUrl
            val extras = Bundle().apply {
                putString(EPISODE_ID, item.id)
                putString(TITLE, item.title)
                putString(SERIES, item.seriesTitle)
                putString(METADATA_NEW_ID_KEY, item.newsId)
            }
            // When current is non-null the call goes straight to it; otherwise the controls send
            // it to their session.
            current?.playFromUri(Uri.parse(url), extras) ?: controls.playFromUri(Uri.parse(url), extras)
        }
    }
}
