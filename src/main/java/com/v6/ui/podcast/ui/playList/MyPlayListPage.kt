/*
 * Shows the user's playlist from PodcastApi in a vertical list, one row per episode with its title
 * and series, plus an empty view when there are none. items is the adapter's backing list. Each
 * successful fetch refills it in place and then calls notifyDataSetChanged. Playback goes through
 * the hosting PodcastActivity's media controls.
 */
package com.v6.ui.podcast.ui.playList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.visible
import com.ixrodex.R
import com.ixrodex.media.MusicService
import com.ixrodex.mec.AndroidxViewHolder
import com.ixrodex.podcast.data.NewsArrItem
import com.ixrodex.podcast.data.PodcastApi
import com.uber.autodispose.AutoDispose
import com.v6.ui.podcast.ui.PodcastActivity

/** The my-playlist tab: the episodes the user added; a tap plays one. */
class MyPlayListPage : BasicFragment() {

    /**
     * This list is what the adapter reads and counts, so it must only change on the main thread,
     * followed by a notify.
     */
    private val items = ArrayList<NewsArrItem>()

    private val listAdapter = object : RecyclerView.Adapter<AndroidxViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AndroidxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pod_playlist_item, parent, false))

        override fun onBindViewHolder(holder: AndroidxViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.pod_playlist_item_title).text = item.title
            holder.itemView.findViewById<TextView>(R.id.pod_playlist_item_series).text = item.seriesTitle
            // Each tap plays the item bound to that row at bind time.
            holder.itemView.onClick { play(item) }
        }

        override fun getItemCount() = items.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pod_playlist_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.pod_playlist_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
        fetchRemoteData()
    }

    private fun play(item: NewsArrItem) {
        // A tap is ignored outside PodcastActivity, and also until that activity has a session
        // token.
        val podcasts = activity as? PodcastActivity ?: return
        if (podcasts.sessionToken != null) MusicService.play(podcasts.controls, item)
    }

    /** Reloads the playlist; [callback] runs when it is in (or failed). */
    fun fetchRemoteData(callback: (() -> Unit)? = null) {
        // Without a view nothing loads, but the callback still runs so a caller waiting on it is
        // released.
        if (view == null) {
            callback?.invoke()
            return
        }
        // doFinally runs the callback on success, error or disposal. On error the list keeps its
        // previous items.
        PodcastApi().playlist()
            .doFinally { callback?.invoke() }
            .`as`(AutoDispose.autoDisposable(scopeOnDestory))
            .subscribe({
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // this same list. Null data empties it.
                items.clear()
                items += it.data.orEmpty()
                listAdapter.notifyDataSetChanged()
                // The ?. leaves the empty view untouched when the fragment has no view by the time
                // the response arrives.
                view?.findViewById<View>(R.id.pod_playlist_empty)?.visible(items.isEmpty())
            }, { it.printStackTrace() })
    }
}
