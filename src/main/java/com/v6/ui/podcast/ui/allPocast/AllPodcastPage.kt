/*
 * Shows the podcasts tab in two parts: a child PodSubscribeFragment for subscriptions, and a
 * horizontal list of all series backed by allAdapter. Tapping a series pushes its detail page.
 * fetchRemoteData refreshes both parts: it triggers the child's pull-to-refresh and reloads the
 * series. It runs once when the view is created and can be called again from outside.
 */
package com.v6.ui.podcast.ui.allPocast

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.R
import com.ixrodex.podcast.data.PodcastApi
import com.ixrodex.podcast.data.PodcastsEntity
import com.ixrodex.podcast.ui.PodSubscribeAdapter
import com.ixrodex.podcast.ui.PodSubscribeFragment
import com.ixrodex.podcast.ui.PodcastDetailFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose

/** The podcasts tab: the series the user subscribes to, then every series in a row. */
class AllPodcastPage : BasicFragment() {

    private val allAdapter = object : PodSubscribeAdapter() {
        override fun onClickItem(entity: PodcastsEntity) {
            start(PodcastDetailFragment.instance(entity.id))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pod_all_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child manager restores the subscription fragment after recreation, so the check
        // keeps a second copy from being added.
        if (childFragmentManager.findFragmentById(R.id.pod_all_subscribe) == null) {
            childFragmentManager.beginTransaction().add(R.id.pod_all_subscribe, PodSubscribeFragment()).commitNow()
        }
        view.findViewById<RecyclerView>(R.id.pod_all_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = allAdapter
            // A sideways drag must not start the screen's pull-to-refresh.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        // The broadcast goes out locally once, when a drag begins, not on every
                        // scroll step.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_DRAG_LIST"))
                }
            })
        }
        fetchRemoteData()
    }

    /** Reloads the subscriptions and the series; [callback] runs when the series are in (or failed). */
    fun fetchRemoteData(callback: (() -> Unit)? = null) {
        // Without a view nothing loads, but the callback still runs so a caller waiting on it is
        // released.
        if (view == null) {
            callback?.invoke()
            return
        }
        // If the child, its view or its refresh layout is missing, the subscription refresh is
        // skipped.
        childFragmentManager.findFragmentById(R.id.pod_all_subscribe)?.view
            ?.findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout)?.autoRefresh()
        // Only page 1 of the series is requested. A response with null data leaves the list as it
        // was. doFinally runs the callback on success, error or disposal.
        PodcastApi().podcastSeriesList(1)
            .doFinally { callback?.invoke() }
            .`as`(AutoDispose.autoDisposable(scopeOnDestory))
            .subscribe({ it.data?.let(allAdapter::setData) }, { it.printStackTrace() })
    }
}
