/*
 * Runs the news search popup for an activity. fetchFilters loads the filter columns into one
 * SearchFilterAdapter per column. showPopAt builds the popup, lists those adapters and, on the go
 * button, searches with the keyword and every id selected in any column. The adapters hold the
 * check state, so choices carry over between popups until fetchFilters runs again. Tapping a
 * result closes the popup and opens that item's detail.
 */
package com.ixrodex.news.ui.search

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.visible
import com.ixrodex.R
import com.ixrodex.news.source.entities.NewsEntity
import com.ixrodex.news.source.remote.NewsApi
import com.ixrodex.news.ui.detail.NewsDetailFragment
import com.ixrodex.utils.subscribePlus

/**
 * The news search opened from the title bar: a keyword, the server's filter columns (topics, member
 * post types), and the matching news; a hit opens its detail.
 */
class NewsSearchManger(private val activity: BasicActivity, private val api: NewsApi) {
    /** The member post types the server offers; null until the filters are loaded. */
    var mTypes: List<String>? = null
        /**
         * Set only by fetchFilters.
         */
        private set
    /**
     * Replaced on each fetchFilters, which also drops the earlier choices.
     */
    private var adapters: List<SearchFilterAdapter> = emptyList()
    /**
     * The last popup shown. fetchFilters uses it to fill in a popup that is already open.
     */
    private var dialog: Dialog? = null

    fun fetchFilters() {
        api.getFilters().subscribePlus(activity) { filters ->
            mTypes = filters.types
            adapters = filters.columns.map { column ->
                SearchFilterAdapter(column.title, column.items.map { FilterVo(it.id, it.name) })
            }
            // A popup opened before the filters came shows them now.
            dialog?.findViewById<FilterRecyclerView>(R.id.news_search_filters)?.let { showFilters(it) }
        }
    }

    /**
     * Clears before adding, so calling this again does not list a column twice.
     */
    private fun showFilters(filters: FilterRecyclerView) = filters.apply {
        clear()
        adapters.forEach { add(it) }
        reset()
    }

    fun showPopAt(anchor: View) {
        val content = LayoutInflater.from(activity).inflate(R.layout.news_search_popup, null)
        // If the filters have not arrived yet, this shows an empty list, which fetchFilters fills
        // later.
        showFilters(content.findViewById(R.id.news_search_filters))
        val results = ResultAdapter()
        content.findViewById<RecyclerView>(R.id.news_search_result).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = results
        }
        content.findViewById<View>(R.id.news_search_go).onClick {
            val keyword = content.findViewById<EditText>(R.id.news_search_edit).text.toString().trim()
            // Ids from all columns go into one list, which getNews joins into one comma-separated
            // tags value.
            val tags = adapters.flatMap { it.selectedIds() }
            activity.showLoading()
            // Always asks for page "0", so only the first page of hits is shown.
            api.getNews(keyword, "0", tags).doFinally { activity.closeLoading() }.subscribePlus(activity) {
                results.set(it.data)
                // The empty note is reset on each answer and shows only when the page has no
                // items.
                content.findViewById<View>(R.id.news_search_empty).visible(it.data.isEmpty())
            }
        }
        // Each call makes a new Dialog and replaces the reference to the one before.
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            show()
        }
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<NewsEntity> = emptyList()

        fun set(list: List<NewsEntity>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.news_search_result_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val news = items[position]
            (holder.itemView as TextView).text = news.title
            // Dismisses the popup first, then passes the whole item, so the detail page needs no
            // load.
            holder.itemView.onClick {
                dialog?.dismiss()
                activity.start(NewsDetailFragment.instance(news))
            }
        }

        override fun getItemCount() = items.size
    }
}
