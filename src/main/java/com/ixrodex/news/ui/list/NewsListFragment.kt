/*
 * Shows a paged news feed in a pull-to-refresh list, adds a search button to the activity's title
 * bar while the fragment is visible, and offers a dialog for publishing a post. Creating the view
 * and pulling to refresh both call doRefresh, which resets paging and replaces displayList.
 * Load-more calls doLoadMore, which requests the next page and appends it. Both hand the result to
 * the one ExpandAdapter. The lazily built search manager also fetches the post types that fill the
 * publish dialog's radio buttons.
 */
package com.ixrodex.news.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.ixrodex.R
import com.ixrodex.news.source.entities.NewsEntity
import com.ixrodex.news.source.remote.NewsApi
import com.ixrodex.news.ui.detail.NewsDetailFragment
import com.ixrodex.news.ui.list.mainBinder.DefaultPostBean
import com.ixrodex.news.ui.list.mainBinder.MemberBean
import com.ixrodex.news.ui.search.NewsSearchManger
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.subscribePlus
import com.ixrodex.widget.NestedRecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.visible
import com.infrastructure.widget.dsl.dimen
import com.infrastructure.widget.recycleView.ExpandAdapter
import com.infrastructure.widget.recycleView.NodeWrap
import com.infrastructure.widget.title.TitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose

class NewsListFragment : BasicFragment() {

    companion object {
        /**
         * Stores the flag in the arguments bundle; onCreate reads it back and falls back to false
         * when arguments are absent.
         */
        fun instance(includeTitleBar: Boolean = false): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putBoolean("includeTitleBar", includeTitleBar)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Page index sent to the API. doRefresh sets it to 0 and doLoadMore pre-increments it. For
     * example, after a refresh the first load-more asks for "1", and if that fails the value drops
     * back to 0 so the next pull asks for "1" again.
     */
    var currentIndex = 0

    private var includeTitleBar: Boolean = false

    lateinit var searchBtnInTitle: ImageView

    private val api = NewsApi()

    private val newsListRender: NewsListRender by lazy { NewsListRender(basicActivity) }
    private val newsAdapter = ExpandAdapter()

    private val newsSearchManger: NewsSearchManger by lazy {
        NewsSearchManger(basicActivity, api)
    }


    /**
     * Cleared on every refresh.
     */
    val weeksPostsMap = HashMap<Long, ArrayList<NewsEntity>>()

    /**
     * Rows currently in the adapter. A refresh replaces this list, while load-more passes the
     * existing list to generaAllNode so the new rows are built on top of it.
     */
    var displayList = ArrayList<NodeWrap>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        includeTitleBar = arguments?.getBoolean("includeTitleBar") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.news_list_fragment, container, false)
        // The fragment's own title bar is shown only when instance() was called with
        // includeTitleBar set to true.
        root.findViewById<TitleBar>(R.id.title_bar).visible(includeTitleBar)
        return root
    }

    /**
     * The title bar is looked up through the activity, so the button is added at index 0 of the
     * right container of whichever title_bar the activity finds first. Tapping it opens the search
     * popup anchored at that bar.
     */
    private fun onCreateTitleButton() {
        val titleBar = basicActivity.findViewById<TitleBar>(R.id.title_bar)

        searchBtnInTitle = ImageView(basicActivity).apply {
            setBackgroundResource(R.drawable.news_title_ic_search)

            layoutParams = LinearLayout.LayoutParams(
                dimen(R.dimen.dp_28),
                dimen(R.dimen.dp_28)
            ).apply {
                marginEnd = dimen(R.dimen.dp_12)
            }
            onClick {
                newsSearchManger.showPopAt(titleBar!!)
            }

            contentDescription = string(R.string.Search)
        }

        titleBar?.apply {
            findViewById<LinearLayout>(com.infrastructure.R.id.right_container).addView(searchBtnInTitle, 0)
            findViewById<LinearLayout>(com.infrastructure.R.id.left_container)
        }


    }

    /**
     * Removes the same view instance that onCreateTitleButton created. Because searchBtnInTitle is
     * lateinit, this needs onSupportVisible to have run first.
     */
    private fun onPopBackTitleButton() {
        val titleBar = basicActivity.findViewById<TitleBar>(R.id.title_bar)
        titleBar?.apply {
            findViewById<ViewGroup>(R.id.right_container).removeView(searchBtnInTitle)
        }

    }

    /**
     * Paired with onSupportInvisible, so the search button sits in the title bar only while this
     * fragment is shown.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        onCreateTitleButton()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPopBackTitleButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // A pull reloads page 0 and also refreshes the filter types used by the publish dialog.
        requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout).setOnRefreshListener {
            doRefresh()
            newsSearchManger.fetchFilters()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout).setOnLoadMoreListener {
            doLoadMore()
        }


        // Binders are registered on the adapter before the layout manager and adapter are attached
        // to the list.
        newsListRender.registerClass2Binder(newsAdapter)

        requireView().findViewById<NestedRecyclerView>(R.id.recyclerView).apply {
            layoutManager = newsListRender.layoutManager(newsAdapter)
            adapter = newsAdapter
        }
        newsAdapter.setOnItemClick { node, _ ->
            toDetail(node)
        }

        // The first load runs the same steps as a pull-to-refresh.
        doRefresh()
        newsSearchManger.fetchFilters()
        // The post button is shown only when GlobalHelper's meeting has includeMemberPosts set to
        // true. A null meeting hides it.
        requireView().findViewById<FloatingActionButton>(R.id.btn_post)
            .visible(GlobalHelper.getMeeting()?.includeMemberPosts == true)
        requireView().findViewById<FloatingActionButton>(R.id.btn_post).onClick {
            // Options come from the search manager's fetched types. If none have arrived yet, the
            // array is empty and the dialog shows no radio buttons.
            val items = newsSearchManger.mTypes?.toTypedArray() ?: arrayOf()
            var selectType = ""
            run {
                val container = LinearLayout(context).apply {
                    val padding = dimen(R.dimen.common_padding)
                    setPadding(padding, padding, padding, padding)
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )


                }

                val ll = RadioGroup(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                val editText = newsListRender.inflateLayoutEdit().apply {
                    container.addView(this)
                }

                items.forEach { type ->

                    // 新建 radioBtn
                    val btn = RadioButton(context).apply {
                        this.text = type
                    }

                    // The chosen type is kept in this closure variable and stays empty until a
                    // button is tapped.
                    btn.onClick {
                        selectType = type
                    }

                    ll.addView(btn)
                }
                container.addView(ll)
                xdialog {
                    contentView = container
                    title = string(R.string.PublichMomenta)

                    positiveAction {
                        // With no type chosen, the action returns early and nothing is published.
                        if (selectType.isEmpty()) {
                            return@positiveAction
                        }
                        // The loading indicator is closed through closeLoadingSingle. On success
                        // the subscriber shows a toast, dismisses the dialog and reloads the list
                        // from page 0.
                        showLoading()
                        api.publishNews(
                            alias = editText.requireUserName,
                            type = selectType,
                            title = editText.requireTitle,
                            content = editText.requireContent
                        ).closeLoadingSingle().subscribePlus(this@NewsListFragment) {
                            XToast.typeSuccess(R.string.Publish_success)
                            dismiss()
                            doRefresh()
                        }
                        false

                    }

                    negativeAction {
                        dismiss()
                    }

                }.show()
            }


        }


    }

    private fun toDetail(node: NodeWrap) {
        // Only these two row types open a detail page. Clicks on any other node do nothing.
        when (val raw = node.raw) {
            is DefaultPostBean -> {
                start(
                    NewsDetailFragment.instance(raw.data)
                )
            }
            is MemberBean -> {
                start(
                    NewsDetailFragment.instance(raw.data)
                )
            }
        }
    }


    /**
     * Fetches the next page and appends it. If the request fails, the index is rolled back and the
     * footer reports failure.
     */
    fun doLoadMore() {
        api.getNews(
            value = "",
            index = (++currentIndex).toString()
        ).doOnSubscribe {
            showLoading()
        }.doFinally {
            closeLoading()
        }.doOnError {
            // The failed page is asked for again on the next pull.
            currentIndex--
            requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout).finishLoadMore(false)
        }.`as`(AutoDispose.autoDisposable(scopeOnDestory)).subscribePlus {

            // A page shorter than NewsApi.PAGE_SIZE is taken as the last one, so the footer
            // switches to no-more-data. A full page leaves load-more enabled.
            if (it.data.size < NewsApi.PAGE_SIZE) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout)
                    .finishLoadMoreWithNoMoreData()
            } else {

                requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout)
                    .finishLoadMore(true)
            }
            // The old displayList is passed in, so the new page's classified rows are joined onto
            // the rows already shown.
            displayList =
                    newsListRender.generaAllNode(displayList, NewsFeedDivision.classifierAll(it.data))

            newsAdapter.setData(displayList)
            newsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Resets the page index and the no-more-data state, so load-more works again after an earlier
     * end of feed, then fetches page 0.
     */
    internal fun doRefresh() {
        currentIndex = 0
        weeksPostsMap.clear()
        requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout).resetNoMoreData()
        api.getNews(
            value = "",
            index = currentIndex.toString()
        ).doOnSubscribe {
            showLoading()
        }.doFinally {

            closeLoading()
        }.`as`(AutoDispose.autoDisposable(scopeOnDestory)).subscribePlus {


            requireView().findViewById<SmartRefreshLayout>(R.id.mec_refresh_layout)
                ?.finishRefresh(true)


            // No earlier list is passed here, so the adapter's rows are rebuilt from this first
            // page alone.
            displayList = newsListRender.generaAllNode(classifier = NewsFeedDivision.classifierAll(it.data))

            newsAdapter.setData(displayList)

            newsAdapter.notifyDataSetChanged()
        }
    }
}
