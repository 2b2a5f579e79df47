/*
 * Builds the media-style playback notification for a media session. Each call reads the session's
 * current metadata and playback state through a new MediaControllerCompat and turns them into a
 * title, subtitle, large icon and a row of transport actions. The action objects and the stop
 * intent are created once per instance and reused on every build. On Android O and later, the
 * first build that finds the notification channel missing creates it, using the same channel id
 * the builder posts to. Tapping the notification opens NewsDetailActivity with the current item's
 * id, and dismissing it broadcasts to NotificationDeleteReceiver, which closes the floating
 * window.
 */
package com.v6.ui.podcast.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.ixrodex.media.closeFloatWindow
import com.v6.ui.news.detail.NewsDetailActivity
import com.cyrozo.ixrodex.R

/**
 * Helper class to encapsulate code for building notifications.
 */
class NotificationBuilder(private val context: Context) {

    /**
     * Used only to look up and create the notification channel, which exist on API 26 (O) and
     * later.
     */
    private val platformNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each action wraps a media button pending intent, so tapping it delivers the matching
     * PlaybackStateCompat action to the session through MediaButtonReceiver. These two send
     * ACTION_REWIND and ACTION_FAST_FORWARD rather than skip actions.
     */
    private val skipToPreviousAction = NotificationCompat.Action(
            R.drawable.pod_icon_rewind,
            context.getString(R.string.notification_skip_rewind),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_REWIND))
    private val skipToNextAction = NotificationCompat.Action(
            R.drawable.pod_icon_fastforward,
            context.getString(R.string.notification_skip_fast),
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_FAST_FORWARD))
    private val playAction = NotificationCompat.Action(
            R.drawable.exo_controls_play,
            context.getString(R.string.notification_play),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY))
    private val pauseAction = NotificationCompat.Action(
            R.drawable.exo_controls_pause,
            context.getString(R.string.notification_pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE))
    /**
     * Set as the media style's cancel button intent, so that button sends ACTION_STOP to the
     * session.
     */
    private val stopPendingIntent =
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

    /**
     * Expects the session to already have metadata and a playback state, because both are
     * dereferenced without null checks.
     */
    fun buildNotification(sessionToken: MediaSessionCompat.Token): Notification {
        if (shouldCreateNowPlayingChannel()) {
            createNowPlayingChannel()
        }

        val controller = MediaControllerCompat(context, sessionToken)
        val mediaMetadata = controller.metadata
        val description = mediaMetadata.description
        val playbackState = controller.playbackState


        // The item id comes from a metadata string under this key; if it is absent, the content
        // intent carries an empty id.
        val newsId = controller.metadata?.getString("METADATA_NEW_ID_KEY")

        val builder = NotificationCompat.Builder(context,
                "com.example.android.uamp.media.NOW_PLAYING"
        )
        // Actions are added in a fixed order: rewind at index 0, play or pause at 1 when it is
        // added, then fast-forward.
        builder.addAction(skipToPreviousAction)


        // Show pause while playing or buffering, otherwise play if it is enabled.
        if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
                playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            builder.addAction(pauseAction)
        } else if (playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L
                || (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L
                        && playbackState.state == PlaybackStateCompat.STATE_PAUSED)
        ) {
            // Example: with STATE_PAUSED and actions holding only ACTION_PLAY_PAUSE, play is added
            // and there are three actions. With STATE_STOPPED and the same actions, nothing is
            // added here, leaving only rewind and fast-forward.
            builder.addAction(playAction)
        }
        // With three actions the compact view gets indices 0, 1 and 2; with two it gets 0 and 1,
        // which are then rewind and fast-forward.
        builder.addAction(skipToNextAction)

        // The compact view indices refer to the addAction order above: rewind, play or pause when
        // added, fast-forward.
        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
                .setCancelButtonIntent(stopPendingIntent)
                .setMediaSession(sessionToken)
                .setShowActionsInCompactView(*IntArray(builder.mActions.size) { it })
                .setShowCancelButton(true)


        // A launcher-style MAIN intent with an explicit component, so NewsDetailActivity is the
        // activity that opens.
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_LAUNCHER)
        i.component = ComponentName(context, NewsDetailActivity::class.java)
        i.putExtra("newId", newsId ?: "")
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // UPDATE_CURRENT puts this item's id into the reused intent; Android 12 and later need the
        // mutability flag.
        val contentPendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val delIntent = Intent(context, NotificationDeleteReceiver::class.java)
        delIntent.action = "notification_cancelled"
        // FLAG_ONE_SHOT lets this delete broadcast fire once. The receiver runs the same code
        // whatever the action string is.
        val broadDel = PendingIntent.getBroadcast(context, 0, delIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // setOnlyAlertOnce stops later rebuilds of an already posted notification from alerting
        // again, and public visibility shows its full content on the lock screen.
        return builder.setContentIntent(contentPendingIntent)
                .setContentText(description.subtitle)
                .setContentTitle(description.title)
                .setDeleteIntent(broadDel)
                .setLargeIcon(description.iconBitmap)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.mipmap.ic_notification)
                .setStyle(mediaStyle)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build()
    }

    /**
     * Below O this is false without calling nowPlayingChannelExists, so the O-only calls are never
     * reached on older versions.
     */
    private fun shouldCreateNowPlayingChannel() =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !nowPlayingChannelExists()

    @RequiresApi(Build.VERSION_CODES.O)
    private fun nowPlayingChannelExists() =
            platformNotificationManager.getNotificationChannel("com.example.android.uamp.media.NOW_PLAYING") != null

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNowPlayingChannel() {
        // Low importance keeps the channel silent. The id must match the one given to
        // NotificationCompat.Builder and checked in nowPlayingChannelExists.
        val notificationChannel = NotificationChannel("com.example.android.uamp.media.NOW_PLAYING",
                context.getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW)
                .apply {
                    description = context.getString(R.string.notification_channel_description)
                }

        platformNotificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Runs when the delete intent fires, which happens when the user dismisses the notification.
     */
    class NotificationDeleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)
            context?.let {
                try {
                    // Any exception from closing the floating window is printed and swallowed.
                    closeFloatWindow(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
