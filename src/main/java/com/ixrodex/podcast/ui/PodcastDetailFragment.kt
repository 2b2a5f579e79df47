/*
 * Shows one podcast series. It reads a series id from the fragment arguments and pages that
 * series' episodes from PodcastApi into a PodcastDetailAdapter through a SmartRefreshLayout. Each
 * refresh fills in the header and wires the subscribe and sort buttons. Pull-to-refresh and
 * load-more share the page counter mIndex: a refresh resets it to 0, and every successful response
 * increments it. The adapter's isReverse flag is sent with each request, so flipping it and
 * refreshing reloads from page 0 in the other order.
 */
package com.ixrodex.podcast.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrodex.R
import com.ixrodex.api.entity.showError
import com.ixrodex.api.entity.showLoading
import com.ixrodex.api.entity.subscribeIO
import com.ixrodex.api.entity.toApiEntity
import com.ixrodex.api.entity.observeMain
import com.ixrodex.podcast.data.PodcastApi
import com.ixrodex.utils.AppTime
import com.ixrodex.utils.ext.loadImage
import com.ixrodex.utils.subscribePlus
import com.ixrodex.widget.CButton
import com.ixrodex.widget.NestedRecyclerView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.color
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.toArrayList
import com.infrastructure.widget.dialog.CXDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class PodcastDetailFragment : BasicFragment() {

    companion object {
        private const val SERIES_ID = "SERIES_ID"

        /**
         * Stores the id under SERIES_ID; onViewCreated reads it back and will not load when it is
         * missing or empty.
         */
        fun instance(seriesId: String): PodcastDetailFragment {
            val fragment = PodcastDetailFragment()
            fragment.arguments = Bundle().also {
                it.putString(SERIES_ID, seriesId)
            }
            return fragment
        }
    }

    /**
     * Page index sent with each request. After a refresh and two load-mores it is 3, because each
     * successful response adds one.
     */
    private var mIndex = 0
    private val mApi = PodcastApi()
    /**
     * Built on first access and then kept for the fragment's life, so its items and isReverse flag
     * carry across refreshes.
     */
    val detailAdapter: PodcastDetailAdapter by lazy { PodcastDetailAdapter(basicActivity) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pod_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = arguments?.getString(SERIES_ID)
        // Null and empty ids both stop here. The dialog's OK dismisses it and pops the fragment,
        // and the return leaves the refresh listeners unset, so nothing is ever requested.
        if (id.isNullOrEmpty()) {
            CXDialog(basicActivity).message("Can not open this podcasts")
                .onOK {
                    dismiss()
                    pop()
                }.show()
            return
        }
        // Both listeners reuse the same id and root view; autoRefresh starts the first load in
        // refresh mode.
        view.findViewById<SmartRefreshLayout>(R.id.podcasts_detail_refresh_layout)
            .setOnRefreshListener {
                loadPodcast(id, view, true)
            }
            .setOnLoadMoreListener { loadPodcast(id, view, false) }
            .autoRefresh()
    }

    @SuppressLint("SetTextI18n")
    private fun loadPodcast(id: String, view: View, isRefresh: Boolean) {
        // Restarting at 0 makes a refresh replace the list from the first page instead of
        // continuing where load-more stopped.
        if (isRefresh) {
            mIndex = 0
        }
        // The second argument is 1 while the adapter is reversed and 0 otherwise. An error pops
        // the fragment, and doFinally closes whichever indicator isRefresh opened, whether the
        // request succeeded or failed.
        mApi.podcastSeriesDetail(id, if (detailAdapter.isReverse) 1 else 0, mIndex).subscribeIO()
            .observeMain()
            .showLoading(this)
            .showError(this) { pop() }
            .toApiEntity()
            .doFinally {
                view.findViewById<SmartRefreshLayout>(R.id.podcasts_detail_refresh_layout).apply {
                    if (isRefresh) finishRefresh() else finishLoadMore()
                }
            }
            .doOnSuccess {
                // Load-more stays on only when this page held at least 10 items. For example, 10
                // items keep it on, while 7, an empty list or a null list turn it off.
                mIndex++
                val arr = it.newsArr
                view.findViewById<SmartRefreshLayout>(R.id.podcasts_detail_refresh_layout)
                    .setEnableLoadMore(!(arr.isNullOrEmpty() || arr.size < 10))
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe({
                // Header views, list setup and the subscribe handler are done only on refresh;
                // load-more responses just append items.
                if (isRefresh) {
                    view.findViewById<ImageView>(R.id.podcasts_detail_cover).apply {
                        loadImage(it.image.orEmpty())
                        contentDescription = it.title
                    }
                    view.findViewById<TextView>(R.id.podcasts_detail_description_title).text =
                        it.title
                    // An absent dateCreated is passed on as an empty string; the resulting
                    // duration feeds the publish line set below.
                    val duration =
                        AppTime.toDuration(AppTime.timestamp(it.dateCreated.orEmpty()))
                    view.findViewById<TextView>(R.id.podcasts_detail_description_subtitle)
                        .apply {
                            text = basicActivity.resources.getQuantityString(
                                R.plurals.num_of_episode,
                                it.episodesCount,
                                it.episodesCount
                            )
                        }
                    val episodeNum = getView()!!.findViewById<TextView>(R.id.podcast_detail_episode)
                    episodeNum.apply {
                        text = basicActivity.resources.getQuantityString(
                            R.plurals.num_of_episode_with_dot,
                            it.episodesCount,
                            it.episodesCount
                        )
                    }
                    // Shown as a plain number followed by "unplayed", without plural resources.
                    val unplayNums = it.unplayedCount

                    val unplayedNum = getView()!!.findViewById<TextView>(R.id.podcast_detail_unplayed)
                    unplayedNum.apply {
                        text = "$unplayNums unplayed"
                    }

                    view.findViewById<TextView>(R.id.podcasts_detail_description).text =
                        it.description
                    view.findViewById<TextView>(R.id.podcasts_detail_description_publish).text =
                        getString(R.string.pod_publish, duration)
                    updateSubscribeBtn(it.isSubscribe)
                    view.findViewById<NestedRecyclerView>(R.id.podcast_detail_list).apply {
                        layoutManager = LinearLayoutManager(basicActivity)
                        adapter = detailAdapter
                    }
                    // The click asks for the opposite of the current state for this series. Only a
                    // "succeeded" result flips the local flag and restyles the button, so any
                    // other reply leaves both as they were. The handler captures this response's
                    // object and is installed again on every refresh.
                    view.findViewById<CButton>(R.id.podcasts_detail_subscribe)
                        .onClick { _ ->
                            mApi.subscribePod(!it.isSubscribe, it.id)
                                .doOnSubscribe {
                                    showLoading()
                                }.doFinally {
                                    closeLoading()
                                }.`as`(AutoDispose.autoDisposable(scopeOnDestory))
                                .subscribePlus({ jo ->
                                    if (jo["result"].asString == "succeeded") {
                                        it.isSubscribe = !it.isSubscribe
                                        updateSubscribeBtn(it.isSubscribe)
                                    }
                                })
                        }
                }
                // newest items first
                val newsArr = (it.newsArr?.sortedByDescending { item -> item.dateCreated }
                    ?: arrayListOf()).toArrayList()
                // The raw, unsorted list drives the end-of-data test, so sorting cannot change its
                // size check.
                val arr = it.newsArr
                // This is the same test that disabled load-more above, so true means every item is
                // already loaded.
                val endLoad = arr.isNullOrEmpty() || arr.size < 10
                // Refresh replaces the adapter's items, while load-more adds the new page after
                // the existing ones.
                if (isRefresh)
                    detailAdapter.setData(newsArr)
                else
                    detailAdapter.appendData(newsArr)
                // The click handler is installed again on each response and captures that
                // response's endLoad.
                view.findViewById<ImageView>(R.id.pod_detail_list_sort_button)
                    .onClick {
                        // When all items are loaded, the list is reversed in place. Otherwise the
                        // flag flips and a refresh fetches page 0 in the new order, since local
                        // items alone would be incomplete.
                        if (endLoad) {
                            detailAdapter.reverseData()
                        } else {
                            detailAdapter.isReverse = !detailAdapter.isReverse
                            view.findViewById<SmartRefreshLayout>(R.id.podcasts_detail_refresh_layout)
                                .autoRefresh()
                        }
                    }
            }, { it.printStackTrace() })
    }

    @SuppressLint("SetTextI18n")
    private fun updateSubscribeBtn(isSubscribe: Boolean) {
        // Once the view is gone, view is null and nothing is restyled.
        view?.let { view ->
            view.findViewById<CButton>(R.id.podcasts_detail_subscribe)
                .text = if (isSubscribe) "Unsubscribe" else "Subscribe"
            // A subscribed button gets a white fill with theme-coloured text; an unsubscribed one
            // gets a theme fill with white text and stroke.
            if (isSubscribe) {
                view.findViewById<CButton>(R.id.podcasts_detail_subscribe).mSolidColor =
                    basicActivity.color(R.color.white)
                view.findViewById<CButton>(R.id.podcasts_detail_subscribe).mFontColor =
                    basicActivity.color(R.color.std_theme_color1)
            } else {
                view.findViewById<CButton>(R.id.podcasts_detail_subscribe).mSolidColor =
                    basicActivity.color(R.color.std_theme_color1)
                view.findViewById<CButton>(R.id.podcasts_detail_subscribe).mFontColor =
                    basicActivity.color(R.color.white)
                view.findViewById<CButton>(R.id.podcasts_detail_subscribe).mStrokeColor =
                    basicActivity.color(R.color.white)
            }
        }
    }
}
