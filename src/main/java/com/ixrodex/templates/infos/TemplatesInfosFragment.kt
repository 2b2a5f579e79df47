/*
 * Loads one templates info page by name from TemplatesApi and renders its header images, title,
 * description and item list. Item taps go either to a detail screen or to a URL route. Callers
 * create the fragment with instance, whose arguments onViewCreated reads back, and an empty page
 * name closes it at once. A loading indicator covers the request, and the subscription is tied to
 * the fragment lifecycle. When a next page name is passed, matching items are opened automatically
 * after rendering, with a metric recorded for known titles.
 */
package com.ixrodex.templates.infos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.pack.CampusActivity
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.templates.source.entities.TemplatesInfosEntity
import com.ixrodex.templates.source.remote.TemplatesApi
import com.ixrodex.utils.ext.setTextOrGone
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.inflate
import com.infrastructure.ext.load
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class TemplatesInfosFragment : BasicFragment() {

    /**
     * Holds the title of the last loaded page so the deferred block below can hand it to
     * CampusActivity.
     */
    var mChangedTitle: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.templates_infos_fragment, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pageName = arguments?.getString(PAGE_NAME)
        val parentId = arguments?.getString(PARENT_ID)
        val nextPageName = arguments?.getString(NEXT_PAGE_NAME)
        // A missing or empty page name leaves nothing to request, so the fragment is popped.
        if (pageName.isNullOrEmpty()) {
            pop()
        } else {
            // The loading indicator is closed on both the success and the error path.
            TemplatesApi.templatesInfos(pageName, parentId)
                    .doOnSubscribe {
                        showLoading(false)
                    }
                    .doOnSuccess {
                        closeLoading()
                    }
                    .doOnError {
                        closeLoading()
                    }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe({
                        beginRender(view, it, nextPageName)
                        // The title is forwarded only when the host is CampusActivity and the page
                        // has a non-empty title; otherwise the host's title is left alone.
                        if (requireActivity() is CampusActivity && it.title.isNullOrEmpty().not()) {
                            mChangedTitle = it.title
                            runOnVisibleForever {
                                (requireActivity() as? CampusActivity)?.changedTitle = mChangedTitle
                            }
                        }
                    }, {
                        // A request failure shows a generic network message and renders nothing.
                        toast(getString(R.string.network_unknown_issues))
                    })
        }
    }

    /**
     * Binds the header views, then fills a fresh vertical adapter with the page's items, and
     * finally handles automatic opening of the next page.
     */
    private fun beginRender(view: View, entity: TemplatesInfosEntity, nextPageName: String?) {
        view.findViewById<ImageView>(R.id.templates_infos_description_bg).load(entity.bg)
        view.findViewById<ImageView>(R.id.templates_infos_description_bg).contentDescription = entity.title
        view.findViewById<ImageView>(R.id.templates_infos_description_icon).load(entity.icon)
        view.findViewById<ImageView>(R.id.templates_infos_description_icon).contentDescription = entity.title
        view.findViewById<TextView>(R.id.templates_infos_description_title).setTextOrGone(entity.title)
        view.findViewById<TextView>(R.id.templates_infos_description_content).setTextOrGone(entity.desc)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.templates_infos_list).layoutManager = layoutManager
        val adapter = TemplatesInfosAdapter()
        view.findViewById<RecyclerView>(R.id.templates_infos_list).adapter = adapter
        adapter.setData(entity.list)
        view.findViewById<ImageView>(R.id.templates_infos_bottom_image).load(entity.bg_bottom)
        // An item whose detail has both a title and a description opens the detail screen
        // directly. Otherwise a non-empty action is routed as a URL, and an item with neither does
        // nothing on tap.
        adapter.onItemClickListener = {
            if (it.detail?.desc.isNullOrEmpty().not() && it.detail?.title.isNullOrEmpty().not()) {
                SimpleRouter.P_PERKS_DETAIL.start(lifecycleActivity as BasicActivity, bundle = Bundle().apply {
                    putParcelable(SimpleRouter.P_PERKS_DETAIL.path, it.detail)
                })
            } else if (it.action.isNullOrEmpty().not()) {
                var action = it.action!!
                // Adds the item title as p_label. With an existing query, "a/b?x=1" and title
                // "Fitness" become "a/b?x=1&p_label=Fitness". Without one, a query is started only
                // for the three router paths checked, and other actions pass unchanged.
                if (action.contains("?")) {
                    action = action + "&p_label=" + it.title
                } else if (action.contains(SimpleRouter.P_CAMPUS_TEMPLATE.path)
                        || action.contains(SimpleRouter.P_PERKS.path)
                        || action.contains(SimpleRouter.P_PERKS_DETAIL.path)) {
                    action = action + "?p_label=" + it.title
                }
                SimpleRouter.analysisUrl(lifecycleActivity as BasicActivity, action)
            }
        }
        // Every item whose title equals nextPageName is opened, so duplicate titles open several
        // screens and no match opens nothing.
        if (nextPageName.isNullOrEmpty().not()) {
            entity.list?.forEach { item ->
                if (item.title == nextPageName) {
                    // Ten fixed titles each record their own metric id; any other title records
                    // none but is still opened.
                    when (item.title) {
                        "Departments" -> {
                            CxMetrics.tracking(157)
                        }
                        "Accomodations" -> {
                            CxMetrics.tracking(170)
                        }
                        "Gas Fueling Service" -> {
                            CxMetrics.tracking(32)
                        }
                        "Dining Options" -> {
                            CxMetrics.tracking(145)
                        }
                        "Fitness" -> {
                            CxMetrics.tracking(149)
                        }
                        "About Our Campus" -> {
                            CxMetrics.tracking(142)
                        }
                        "Transportation" -> {
                            CxMetrics.tracking(166)
                        }
                        "Dry Cleaning Service" -> {
                            CxMetrics.tracking(30)
                        }
                        "Perks at Work" -> {
                            CxMetrics.tracking(25)
                        }
                        "Events" -> {
                            CxMetrics.tracking(154)
                        }
                    }
                    // Unlike the tap path, the detail is passed here without checking its fields.
                    SimpleRouter.P_PERKS_DETAIL.start(lifecycleActivity as BasicActivity, bundle = Bundle().apply {
                        putParcelable(SimpleRouter.P_PERKS_DETAIL.path, item.detail)
                    })
                }
            }
        }
    }

    companion object {
        private const val PAGE_NAME = "PAGE_NAME"
        private const val PARENT_ID = "PARENT_ID"
        private const val NEXT_PAGE_NAME = "NEXT_PAGE_NAME"
        /**
         * Packs the three values into arguments under the private keys read back in onViewCreated;
         * a null parentId or nextPageName is stored as null.
         */
        fun instance(pageName: String, parentId: String?, nextPageName: String?) = TemplatesInfosFragment().apply {
            arguments = Bundle().apply {
                putString(PAGE_NAME, pageName)
                putString(PARENT_ID, parentId)
                putString(NEXT_PAGE_NAME, nextPageName)
            }
        }
    }
}
