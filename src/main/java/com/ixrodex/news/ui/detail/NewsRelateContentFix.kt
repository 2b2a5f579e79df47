/*
 * Adds one button per related content item of a news entity to the detail fragment's
 * related-content container, showing the container when the first button is added. Each button
 * logs a click event and then routes its link: links containing a fixed download path open in the
 * external browser, links with one of the checked prefixes go to the router unchanged, and any
 * other link is first turned into a file-server URL.
 */
package com.ixrodex.news.ui.detail

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.ixrodex.AppConfig
import com.ixrodex.CxTrackingFirebase
import com.ixrodex.R
import com.ixrodex.news.source.entities.NewsEntity
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.widget.CButton
import com.infrastructure.common.ext.openBrowser
import com.infrastructure.widget.dsl.dimen

fun NewsDetailFragment.applyRelateContent(newsEntity: NewsEntity) {
    if (newsEntity.relatedEContents.isNotEmpty()) {
        for (econtent in newsEntity.relatedEContents) {
            // The container stays hidden when the list is empty, since the loop never runs; this
            // check only changes it on the first item.
            if (view!!.findViewById<LinearLayout>(R.id.new_econtent_layout).visibility == View.GONE) {
                view!!.findViewById<LinearLayout>(R.id.new_econtent_layout).visibility = View.VISIBLE
            }
            val bt = CButton(context!!, null)
            // Each button gets a fixed width from the dp_180 dimension and wraps its height, and
            // it is centered in the container.
            val params = LinearLayout.LayoutParams(view!!.findViewById<LinearLayout>(R.id.new_econtent_layout).dimen(R.dimen.dp_180), LinearLayout.LayoutParams.WRAP_CONTENT)
            val margin = resources.getDimensionPixelSize(R.dimen.dp_8)
            params.gravity = Gravity.CENTER
            bt.layoutParams = params
            bt.minimumHeight = resources.getDimensionPixelSize(R.dimen.dp_35)
            // Every button shows the same entity-level label, not text from its own item.
            bt.text = newsEntity.econtentLabel
            bt.setPadding(margin, 0, margin, 0)
            bt.setOnClickListener {
                CxTrackingFirebase.cxTracking("newsFeed_click_action").name(newsEntity.title).addition1("relateContent").submit()
                if (econtent.link.contains("docs.sample-org.example/download/")) {
                    basicActivity.openBrowser(econtent.link)
                } else {
                    if (econtent.link.startsWith("ixrodex-adobe") || econtent.link.startsWith("http")) {
                        SimpleRouter.analysisUrl(basicActivity, econtent.link)
                    } else {
                        // Relative links are resolved against the file server
                        SimpleRouter.analysisUrl(basicActivity, AppConfig.getFileUrl(econtent.link))
                    }
                }
            }
            view!!.findViewById<LinearLayout>(R.id.new_econtent_layout).addView(bt)
        }
    }
}
