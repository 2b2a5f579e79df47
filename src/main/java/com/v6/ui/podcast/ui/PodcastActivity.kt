/*
 * Hosts two pages, all podcasts and the user's playlist, and switches between them with two
 * buttons, updating the header text and sending a metric on each switch. On start it passes
 * PodcastServiceConnection to MusicService.openConnection, and that connection's callback hands
 * back the media session token so connectToSession can attach a media controller and keep its
 * transport controls. Pull-to-refresh fetches data for the visible page and stops the spinner
 * through RefreshDoneCallback. It is enabled only while the app bar offset is not negative, and a
 * local ACTION_DRAG_LIST broadcast lets DragListReceiver suspend that rule. The receiver and the
 * service connection are released in onDestroy.
 */
package com.v6.ui.podcast.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.media.MusicService
import com.google.android.material.appbar.AppBarLayout
import com.v6.BaseActivity
import com.v6.ui.podcast.ui.allPocast.AllPodcastPage
import com.v6.ui.podcast.ui.playList.MyPlayListPage
import com.v6.utils.CXGlobalTools

import kotlinx.android.synthetic.main.podcast_activity.*

class PodcastActivity : BaseActivity() {

    // Assigned only in connectToSession; because it is lateinit, reading it before the service
    // connects throws.
    lateinit var controls: MediaControllerCompat.TransportControls

    //service
    var sessionToken: MediaSessionCompat.Token? = null
    // Lazy, so the same connection object is passed in every onStart and later to unbindService.
    private val con by lazy {
        PodcastServiceConnection(this)
    }

    // 0 selects the all-podcasts page and 1 the playlist; the value comes from the start extra and
    // the two buttons change it.
    var pageIndex = 0


    companion object {
        fun start(context: Context?, index: Int) {
            val intent = Intent(context, PodcastActivity::class.java)
            intent.putExtra("index", index)
            context?.startActivity(intent)
        }
    }

    fun connectToSession(sessionToken: MediaSessionCompat.Token) {
        // Only the first connection attaches a controller; later calls reuse that one for the
        // token and controls below.
        if (MediaControllerCompat.getMediaController(this) == null) {
            MediaControllerCompat.setMediaController(
                this,
                MediaControllerCompat(this, sessionToken)
            )
        }
        this.sessionToken = sessionToken
        controls = MediaControllerCompat.getMediaController(this).transportControls

    }


    override fun onStart() {
        super.onStart()
        MusicService.openConnection(this, con)
    }

    // Registered in onCreate, unregistered in onDestroy.
    private var dragListReceiver: DragListReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered before unbinding. If unbindService throws, for example when
        // nothing is bound, the error is printed and ignored.
        dragListReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        try {
            unbindService(con)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cyrozo.ixrodex.R.layout.podcast_activity)

        val meeting = CXGlobalTools.getCurrentMeeting()
        title_bar.setMainTitle(R.string.pod_title)
        title_bar.setMMinorTitle(meeting.name)

        pageIndex = intent.getIntExtra("index", 0)

        val allPodcastPage = AllPodcastPage()
        val myPlayListPage = MyPlayListPage()
        // Checks the playlist button when the activity opens on page 1, so the button matches the
        // page shown.
        my.isChecked = pageIndex == 1
        loadMultipleRootFragment(com.cyrozo.ixrodex.R.id.content_body, pageIndex, allPodcastPage, myPlayListPage)
        setTitleAndDesc(pageIndex)
        all.setOnClickListener {
            // Tapping the page that is already selected does nothing, so no refetch or metric is
            // sent.
            if (pageIndex == 0) return@setOnClickListener
            showHideFragment(allPodcastPage, myPlayListPage)
            pageIndex = 0
            setTitleAndDesc(pageIndex)
            allPodcastPage.fetchRemoteData()
            CxMetrics.tracking(197, all.text.toString())
        }

        my.setOnClickListener {
            if (pageIndex == 1) return@setOnClickListener
            showHideFragment(myPlayListPage, allPodcastPage)
            pageIndex = 1
            setTitleAndDesc(pageIndex)
            myPlayListPage.fetchRemoteData()
            CxMetrics.tracking(197, my.text.toString())
        }

        swipeRefresh_layout.setProgressViewOffset(true, -20, 100)
        // previousOffset stays 0, so an offset of -40 after a partial collapse disables refresh,
        // and returning to 0 enables it again.
        val previousOffset = 0

        // Pull-to-refresh is only allowed while the app bar is fully expanded
        val onOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            swipeRefresh_layout.isEnabled = verticalOffset >= previousOffset
        }

        appbar_layout.addOnOffsetChangedListener(onOffsetChangedListener)

        // For any pageIndex other than 0 or 1, no fetch runs and the callback is never passed on.
        swipeRefresh_layout.setOnRefreshListener {
            val callback = RefreshDoneCallback(this)
            when (pageIndex) {
                0 -> allPodcastPage.fetchRemoteData(callback)
                1 -> myPlayListPage.fetchRemoteData(callback)
            }
        }

        // The receiver gets this same listener instance so it can remove it and later add it back.
        val broadcastReceiver = DragListReceiver(this, onOffsetChangedListener)
        dragListReceiver = broadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("ACTION_DRAG_LIST"))

    }


    // Positions other than 0 and 1 leave the header text unchanged.
    private fun setTitleAndDesc(position: Int) {
        when (position) {
            0 -> {
                pod_main_title.text = getString(R.string.pod_title)
                pod_main_desc.text = getString(R.string.pod_pod_main_desc)
            }
            1 -> {
                pod_main_title.text = getString(R.string.pod_playlist_title)
                pod_main_desc.text = getString(R.string.pod_playlist_desc)
            }
        }

    }
}
