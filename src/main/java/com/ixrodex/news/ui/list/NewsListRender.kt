/*
 * Turns a NewsFeedDivision into the flat item list for a news list with sticky week headers, and
 * sets up that list's binders and layout manager. registerClass2Binder maps each of the three item
 * classes to a binder. generaAllNode walks the week groups in order and, for each, writes a
 * DateBean header followed by one item per entity. Each header therefore sits just above the posts
 * of its week.
 */
package com.ixrodex.news.ui.list

import android.content.Context

import com.ixrodex.news.ui.list.mainBinder.DateBean
import com.ixrodex.news.ui.list.mainBinder.DateHeaderBinder
import com.ixrodex.news.ui.list.mainBinder.DefaultNewsBinder
import com.ixrodex.news.ui.list.mainBinder.DefaultPostBean
import com.ixrodex.news.ui.list.mainBinder.MemberBean
import com.ixrodex.news.ui.list.mainBinder.MemberPostBinder
import com.infrastructure.widget.recycleView.ExpandAdapter
import com.infrastructure.widget.recycleView.NodeWrap
import com.infrastructure.widget.recycleView.stickyheaders.jay.StickyHeadersGridLayoutManager

import me.drakeet.multitype.MultiTypeAdapter

class NewsListRender(val context: Context) {
    /**
     * One span, so the grid layout manager shows a single column.
     */
    private val spanCount = 1

    fun registerClass2Binder(adapter: ExpandAdapter) {
        adapter.register(DateBean::class, DateHeaderBinder())
        adapter.register(DefaultPostBean::class, DefaultNewsBinder())
        adapter.register(MemberBean::class, MemberPostBinder())
    }

    fun layoutManager(adapter: MultiTypeAdapter): StickyHeadersGridLayoutManager<ExpandAdapter> {
        return StickyHeadersGridLayoutManager<ExpandAdapter>(context, spanCount)
    }

    fun generaAllNode(
        lastItems: ArrayList<NodeWrap> = ArrayList(),
        classifier: NewsFeedDivision
    ): ArrayList<NodeWrap> {
        // Each element is a pair: a timestamp and that week's entities.
        classifier.weekPostArray.forEach {
            // Add a week header only if one for this timestamp is not present yet
            if (null == (lastItems.mapNotNull { it.raw as? DateBean }.find { bean -> bean.timestamp == it.first })) {
                // The header keeps the group's first entity, so each group must be non-empty or
                // indexing throws.
                lastItems.add(NodeWrap(DateBean(it.first, it.second[0])))
            }
            it.second.forEach {
                // uImage, uVideo and uMessage become MemberBean items, and any other type becomes
                // a DefaultPostBean. The registered binders then draw the two kinds differently.
                when (it.type) {
                    "uImage", "uVideo", "uMessage" -> lastItems.add(
                        NodeWrap(
                            MemberBean(
                                it
                            )
                        )
                    )
                    else -> lastItems.add(NodeWrap(DefaultPostBean(it)))
                }
            }
        }
        // Returns the same list it was given, now mutated, not a copy.
        return lastItems
    }
}
