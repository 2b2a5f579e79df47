/*
 * Shows one news item. The fragment is built with either the whole NewsEntity or only its id;
 * onViewCreated binds the item at once, or fetches it through NewsApi under a loading view and
 * then binds it. bind fills the text views, wires the share button to a popup and gives the
 * related e-content to the adapter. Row clicks and sub-view clicks both lead to openEContent,
 * which asks EContentApi for the item again; open then chooses how to show its link.
 */
package com.ixrodex.news.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrozo.ixrodex.ui.econtent.EcontentAdapter
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.openBrowser
import com.infrastructure.common.ext.sendMail
import com.infrastructure.common.ext.visible
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.econtent.EContentApi
import com.ixrodex.econtent.EcontentItemVo
import com.ixrodex.news.source.entities.NewsEntity
import com.ixrodex.news.source.remote.NewsApi
import com.ixrodex.news.ui.share.NewsShareSelectPopup
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.utils.AppTime
import com.ixrodex.utils.subscribePlus
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One news item: its text, its related e-content (buttons and a list), and sharing. Opened with the
 * item itself, or with its id (the P_NEWS_DETAILS route), then loaded from the server.
 */
class NewsDetailFragment : BasicFragment() {

    companion object {
        private const val NEWS = "news"
        private const val NEWS_ID = "newsId"

        fun instance(news: NewsEntity) = NewsDetailFragment().apply {
            arguments = Bundle().apply { putParcelable(NEWS, news) }
        }

        fun instance(newsId: String) = NewsDetailFragment().apply {
            arguments = Bundle().apply { putString(NEWS_ID, newsId) }
        }
    }

    private val econtentAdapter = EcontentAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.news_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.news_detail_econtent_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = econtentAdapter
        }
        // An item passed in wins, and the id is read only when no item was given.
        val news = arguments?.getParcelable<NewsEntity>(NEWS)
        if (news != null) {
            bind(news)
        } else {
            val id = arguments?.getString(NEWS_ID).orEmpty()
            showLoading()
            // doFinally closes the loading view whether the call succeeds or fails.
            NewsApi().getNewsItem(id).doFinally { closeLoading() }.subscribePlus(this) { bind(it) }
        }
    }

    private fun bind(news: NewsEntity) {
        // The answer can arrive after the view is gone, and then nothing is bound.
        val view = view ?: return
        view.findViewById<TextView>(R.id.news_detail_title).text = news.title
        // listOfNotNull drops a null type name or author. With no author, for example, the line is
        // the type name and the date joined by a single " · ".
        view.findViewById<TextView>(R.id.news_detail_meta).text =
            listOfNotNull(news.contentTypeName, news.authorName, AppTime.format(news.dateCreated)).joinToString(" · ")
        view.findViewById<TextView>(R.id.news_detail_content).text = news.content
        view.findViewById<View>(R.id.news_detail_share).onClick {
            XPopup.Builder(requireContext()).asCustom(NewsShareSelectPopup(requireContext(), news)).show()
        }
        applyRelateContent(news)
        // The heading of the e-content list shows only when there is related content.
        view.findViewById<View>(R.id.news_detail_econtent_title).visible(news.relatedEContents.isNotEmpty())
        econtentAdapter.setList(news.relatedEContents)
        // Both listeners look the item up by position in news.relatedEContents, which is the list
        // given to setList just above, so positions match.
        econtentAdapter.setOnItemSubViewClickListener { _, position, subView, id ->
            val item = news.relatedEContents[position]
            // The share sub-view mails the item's title and link with no recipient, and any other
            // sub-view opens the content.
            if (id == R.id.btn_share) {
                subView.context.sendMail("", item.title, item.link)
            } else {
                openEContent(item.id)
            }
        }
        econtentAdapter.setOnItemClickListener { _, position -> openEContent(news.relatedEContents[position].id) }
    }

    /** Asks the server for the content's current link and opens it. */
    private fun openEContent(id: String) {
        // Subscribes on io and observes on the main thread, so open always runs on the main
        // thread.
        EContentApi.getEContent(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribePlus(this) { open(it) }
    }

    private fun open(item: EcontentItemVo) {
        when {
            // Links are checked in order. Download links on that host go to the browser, other
            // links starting with "http" (https included) go to the router unchanged, and anything
            // else is treated as a path and made full with AppConfig.getFileUrl.
            item.link.contains("docs.sample-org.example/download/") -> basicActivity.openBrowser(item.link)
            item.link.startsWith("http") -> SimpleRouter.analysisUrl(basicActivity, item.link)
            else -> SimpleRouter.analysisUrl(basicActivity, AppConfig.getFileUrl(item.link))
        }
    }
}
