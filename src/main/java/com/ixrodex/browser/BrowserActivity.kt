/*
 * Shows web content, either a URL or a raw HTML string, inside a BrowserFragment. The companion
 * launchers choose the destination and pass the URL, HTML and title as intent extras. onCreate
 * reads those extras, sets the title bar, builds the matching fragment and registers this activity
 * as its listener. Fragment callbacks then return a result and close, or fill in the title from
 * the loaded page.
 */
package com.ixrodex.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import com.ixrodex.CxMetrics
import com.ixrodex.CxTrackingFirebase
import com.ixrodex.R
import com.ixrodex.api.exception.UnauthorizedEntity
import com.ixrodex.pack.CampusActivity
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.utils.GlobalHelper
import com.infrastructure.common.base.BasicActivity
import kotlinx.android.synthetic.main.browser_activity.*

class BrowserActivity : BasicActivity(), IBrowserListener {

    // These keys are shared between the launchers, which write them, and onCreate, which reads
    // them. Both sides must use the same constants.
    companion object {
        private const val BROWSER_URI = "BROWSER_URI"
        private const val BROWSER_RAW_HTML = "BROWSER_RAW_HTML"
        private const val BROWSER_TITLE = "BROWSER_TITLE"
        private const val BROWSER_HAS_FOOTER = "BROWSER_HAS_FOOTER"

        private const val BROWSER_UNAUTHORIZED = "BROWSER_UNAUTHORIZED"

        /**
         * An empty url is ignored. The PDF check runs first and looks only at the URI path, so a
         * URL like ".../doc.pdf?x=1" still matches. The suffix test is case-sensitive, so ".PDF"
         * does not match. When parsing yields no path, the empty string keeps the check from
         * failing.
         */
        fun start(context: Context, url: String, title: String = "", hideFooter: Boolean = true) {
            if (url.isEmpty()) return

            // PDF links open in the in-app PDF viewer
            val path = Uri.parse(url).path ?: ""
            if (path.endsWith(".pdf") && context is BasicActivity) {
                SimpleRouter.P_PDF.start(context, bundle = Bundle().apply { putString("url", url) })
            } else if (context is CampusActivity) {
                SimpleRouter.P_IFRAME.start(context, 0, Bundle().apply { putString("url", url) })
            } else {
                context.startActivity(Intent(context, BrowserActivity::class.java).apply {
                    putExtra(BROWSER_URI, url)
                    putExtra(BROWSER_TITLE, title)
                    putExtra(BROWSER_HAS_FOOTER, hideFooter)
                }
                )
                // Metrics are recorded only when BrowserActivity itself is launched, not for the
                // PDF or iframe routes.
                CxMetrics.tracking(171, url, title)
            }
        }

        // open a web page with specified raw html contents
        fun openRawHtml(context: Context, rawHtml: String, title: String = "") {
            if (rawHtml.isEmpty()) return

            context.startActivity(Intent(context, BrowserActivity::class.java).apply {
                // The URI extra is set to an empty string rather than left out. onCreate finishes
                // when the URI is null, and an empty URI selects the raw-HTML fragment.
                putExtra(BROWSER_URI, "")
                putExtra(BROWSER_RAW_HTML, rawHtml)
                putExtra(BROWSER_TITLE, title)
            }
            )
            CxMetrics.tracking(171, "raw html", title)
        }
    }

    override var pageCode: String = "p_web"
    // This is set when the caller supplied a title, which stops onReceivedTitle from replacing it
    // with the page's own title.
    private var hasTitle: Boolean = false
    private var unauthorized: UnauthorizedEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.browser_activity)

        // 设置title，只有在传入title时才显示
        val browserTitle = intent.getStringExtra(BROWSER_TITLE)
        if (!browserTitle.isNullOrEmpty()) {
            hasTitle = true
            browser_title_bar.setMMainTitle(browserTitle)
            CxTrackingFirebase.cxTracking("visit_web").name(browserTitle).submit()
        }
        // The minor title shows the current meeting name, or an empty string when there is no
        // meeting.
        browser_title_bar.setMMinorTitle(GlobalHelper.meeting?.name ?: "")

        // 设置property
        val vgTitleBar: LinearLayout = browser_title_bar.findViewById(com.infrastructure.R.id.right_container)
        val vgLeft: LinearLayout = browser_title_bar.findViewById(com.infrastructure.R.id.left_container)

        // 是否display webpage
        val uri = intent.getStringExtra(BROWSER_URI)
        if (uri != null) {
            // load html string
            val rawHtml = intent.getStringExtra(BROWSER_RAW_HTML)
            unauthorized = intent.getParcelableExtra(BROWSER_UNAUTHORIZED)

            // If either factory returns null, the activity finishes and returns before any
            // listener is attached or fragment loaded.
            val browserFragment = if (uri.isNotEmpty()) {
                BrowserFragment.instance(this@BrowserActivity, uri)
            } else {
                BrowserFragment.instanceRawHtml(rawHtml)
            } ?: kotlin.run { finish(); return }

            browserFragment.setOnBrowserListener(this)

            loadRootFragment(R.id.browser_container, browserFragment)
        } else
            finish()
    }

    // This passes the fragment's result code and data back to the caller, then closes.
    override fun onDestroyResult(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // The page title is used only when no title was passed in. Each non-empty title received
        // sends another visit_web event.
        if (!title.isNullOrEmpty() && !hasTitle) {
            browser_title_bar.setMMainTitle(title)
            CxTrackingFirebase.cxTracking("visit_web").name(title).submit()
        }
    }
}
