/*
 * Passed to a page's fetch as its callback, and stops the activity's pull-to-refresh spinner when
 * invoked.
 */
package com.v6.ui.podcast.ui

import kotlinx.android.synthetic.main.podcast_activity.*

class RefreshDoneCallback(private val activity: PodcastActivity) : () -> Unit {
    override fun invoke() {
        activity.swipeRefresh_layout.isRefreshing = false
    }

}
