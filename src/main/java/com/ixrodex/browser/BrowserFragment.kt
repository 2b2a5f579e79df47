/*
 * Hosts a WebView that loads either the URL or the raw HTML placed in its arguments by the
 * companion factories. Each factory returns null for empty input and otherwise sets exactly one of
 * the two keys. Page titles go to the listener set with setOnBrowserListener, and the back key
 * walks the WebView's history before the host handles it.
 */
package com.ixrodex.browser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.AppConfig
import com.ixrodex.CxWebClient
import com.ixrodex.R
import com.ixrodex.browser.view.FULL_WEBVIEW_HEADER
import com.ixrodex.browser.view.baseConfig

/** A web page (a URL, or raw HTML) in the app's WebView; a link inside opens a new browser. */
class BrowserFragment : BasicFragment() {
    /**
     * May be null, in which case title events are dropped.
     */
    private var listener: IBrowserListener? = null

    lateinit var webView: WebView
        private set

    fun setOnBrowserListener(listener: IBrowserListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.browser_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.browser_webview)
        webView.baseConfig()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = CxWebClient(basicActivity)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                listener?.onReceivedTitle(view, title)
            }
        }
        val args = requireArguments()
        val url = args.getString(URL)
        // A URL wins. Otherwise the HTML is prefixed with FULL_WEBVIEW_HEADER and loaded with
        // AppConfig.END_POINT as its base, so relative links in it resolve against that endpoint.
        if (url != null) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(AppConfig.END_POINT, FULL_WEBVIEW_HEADER() + args.getString(RAW_HTML), "text/html", "utf-8", null)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // The isInitialized check covers a back press that arrives before onViewCreated has set
        // the WebView.
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        // Returning false lets the host handle the back press.
        return false
    }

    companion object {
        private const val URL = "url"
        private const val RAW_HTML = "raw_html"

        /** The page at [url]; null when there is none. */
        fun instance(activity: BasicActivity, url: String): BrowserFragment? =
            if (url.isEmpty()) null else BrowserFragment().apply { arguments = Bundle().apply { putString(URL, url) } }

        /** The page of [html]; null when there is none. */
        fun instanceRawHtml(html: String?): BrowserFragment? =
            if (html.isNullOrEmpty()) null else BrowserFragment().apply { arguments = Bundle().apply { putString(RAW_HTML, html) } }
    }
}
