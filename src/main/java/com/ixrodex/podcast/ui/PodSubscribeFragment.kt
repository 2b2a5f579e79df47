/*
 * Shows the user's subscribed podcast series as a three-column grid, filled from page 0 of
 * PodcastApi when the view is created and on every pull-to-refresh. A tap on a series asks the
 * parent fragment to open its detail screen. A second feed, SubscribeUpdateTools, is registered in
 * onCreate and also calls setData on the same adapter. Load-more always ends at once with no more
 * data, so only the first page is ever shown.
 */
@file:Suppress("DEPRECATION_ERROR") // autodispose 1.4 keeps autoDisposable only as a deprecated alias of autoDispose
package com.ixrodex.podcast.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.ixrodex.R
import com.ixrodex.podcast.data.PodcastApi
import com.ixrodex.podcast.data.PodcastsEntity
import com.ixrodex.utils.subscribePlus
import com.infrastructure.common.base.BasicFragment
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.pod_subscription_fragment.view.*

class PodSubscribeFragment : BasicFragment() {

    private val subscribePodAdapter by lazy {
        object : PodSubscribeAdapter() {
            override fun onClickItem(entity: PodcastsEntity) {
                // This fragment must be a child of a BasicFragment; the cast throws if there is no
                // parent or the parent is of another type.
                val parent = parentFragment as BasicFragment
                parent.start(PodcastDetailFragment.instance(entity.id))
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pod_subscription_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recyclerView.let {
            it.layoutManager = GridLayoutManager(it.context, 3)
            it.adapter = subscribePodAdapter
        }

        requireView().mec_refresh_layout.setOnRefreshListener {
            doRefresh()
        }
        requireView().mec_refresh_layout.setOnLoadMoreListener {
            doLoadMore()
        }
        doRefresh()
    }

    private fun doLoadMore() {
        // There is no paging here, so any load-more attempt is closed at once and load-more stays
        // disabled until the next refresh.
        requireView().mec_refresh_layout.finishLoadMoreWithNoMoreData()
    }

    val api: PodcastApi = PodcastApi()

    private fun doRefresh() {
        requireView().mec_refresh_layout?.apply {
            // Clears the no-more-data state that doLoadMore leaves behind, so load-more works
            // again after each refresh.
            resetNoMoreData()
        }

        api.podcastSeriesList(0)
                .doOnSubscribe {
                    // Uses the nullable view because the callback may run when the fragment no
                    // longer has a view.
                    view?.mec_refresh_layout?.apply {
                        autoRefresh()
                    }
                }
                .doFinally {
                    // doFinally runs on success, error or disposal, so the refresh indicator is
                    // always stopped.
                    view?.mec_refresh_layout?.apply {
                        finishRefresh(true)
                    }
                }
                .autoDisposable(scopeOnDestory)
                .subscribePlus {
                    // A null response or null data leaves the grid's current contents in place.
                    it?.data?.let { ps ->
                        subscribePodAdapter.setData(ps)
                    }

                }
    }


    val updateTools: SubscribeUpdateTools by lazy {
        SubscribeUpdateTools(basicActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate, before any view exists; this first use creates the lazy adapter,
        // and later updates can reach it without a view.
        updateTools.subscirbe {
            subscribePodAdapter.setData(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the update feed registered in onCreate.
        updateTools.stop()
    }


}
