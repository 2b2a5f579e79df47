/*
 * Binds a news search result: image, title, and time text taken from dateTime. A tap records a
 * metric with the title and item type, then opens the news detail page through SimpleRouter. The
 * page gets a newsId parsed from the item's action URI.
 */
package com.ixrodex.universal.binder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.universal.source.entities.UniversalSearchItem
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.bindImage
import com.infrastructure.common.ext.inflate
import kotlinx.android.synthetic.main.universal_search_news_item.view.*

class USNewsVH(val view: View) : USBasicVH(view) {
    override fun onBind(item: UniversalSearchData) {
        val entity = item.entity as? UniversalSearchItem ?: return
        view.universal_search_news_image.apply {
            bindImage(entity.image)
            contentDescription = entity.title
        }
        view.universal_search_news_title.text = entity.title
        view.universal_search_news_time.text = entity.dateTime
        // If the context is not a BasicActivity, the row gets no click listener.
        val activity = view.context as? BasicActivity ?: return
        view.setOnClickListener {
            CxMetrics.tracking(12, entity.title, item.type.name)
            SimpleRouter.P_NEWS_DETAILS.start(activity, bundle = Bundle().apply {
                // The newsId is put under the route's path key only when it is non-empty;
                // otherwise the detail page opens with an empty bundle.
                val newsId = SimpleRouter.analysisUri(entity.action)["newsId"] as String?
                if (!newsId.isNullOrEmpty()) putString(SimpleRouter.P_NEWS_DETAILS.path, newsId)
            })
        }
    }

    companion object {
        fun create(parent: ViewGroup) =
            USNewsVH(parent.inflate(R.layout.universal_search_news_item, false))
    }
}
