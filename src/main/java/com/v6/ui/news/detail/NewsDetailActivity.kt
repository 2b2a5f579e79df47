/*
 * Hosts a single router page in a plain FrameLayout. The page is SimpleRouter's news-detail page,
 * given the newId extra as its argument under the route's path as the key.
 */
package com.v6.ui.news.detail

import android.os.Bundle
import android.widget.FrameLayout
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.R
import com.ixrodex.redirect.SimpleRouter

/** The news item "newId" (from the podcast notification), shown by the news-detail route. */
class NewsDetailActivity : BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.router_container })
        // A missing extra becomes an empty id rather than null.
        val newsId = intent.getStringExtra("newId").orEmpty()
        loadRootFragment(R.id.router_container, SimpleRouter.page(SimpleRouter.P_NEWS_DETAILS.path, Bundle().apply { putString(SimpleRouter.P_NEWS_DETAILS.path, newsId) }))
    }
}
