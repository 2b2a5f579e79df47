/*
 * Builds the episode-list adapter for an activity as an anonymous subclass, so taps can reach the
 * activity's player session, the download button and the playlist endpoint.
 */
package com.ixrodex.podcast.ui

import android.widget.ImageView
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.subscribePlus
import com.infrastructure.common.ext.toast
import com.ixrodex.media.MusicService
import com.ixrodex.podcast.data.NewsArrItem
import com.ixrodex.podcast.data.PodcastApi
import com.ixrodex.podcast.download.DownloaderButton
import com.v6.ui.podcast.ui.PodcastActivity

/** The episode rows of a series on [activity]: a tap plays, download saves the audio, + adds to the playlist. */
fun PodcastDetailAdapter(activity: BasicActivity): PodcastDetailAdapter = object : PodcastDetailAdapter() {
    override fun onClickItem(newsArrItem: NewsArrItem) {
        val podcasts = activity as? PodcastActivity
        // Any activity other than PodcastActivity, or one whose session token is still null, just
        // opens PodcastActivity with 0 and plays nothing.
        if (podcasts?.sessionToken == null) {
            // The player is reached through the podcasts screen's session.
            PodcastActivity.start(activity, 0)
            return
        }
        MusicService.play(podcasts.controls, newsArrItem)
        // Played is marked only locally, and the whole list is redrawn to show it.
        newsArrItem.isPlayed = true
        notifyDataSetChanged()
    }

    override fun onClickDownload(newsArrItem: NewsArrItem, btnDownload: DownloaderButton) {
        btnDownload.download()
    }

    override fun onClickAddPlayList(newsArrItem: NewsArrItem, imageView: ImageView) {
        // Only a "succeeded" result selects the icon and shows the toast; any other reply leaves
        // the row as it was.
        PodcastApi().addToPlaylist(newsArrItem.id).subscribePlus {
            if (it.get("result")?.asString == "succeeded") {
                imageView.isSelected = true
                activity.toast("Added to my playlist")
            }
        }
    }
}
