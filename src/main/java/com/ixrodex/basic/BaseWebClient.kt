package com.ixrodex.basic

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.browser.BrowserActivity

/** The app's WebViewClient: a link tapped inside a page opens in a new browser. */
open class BaseWebClient(private val ac: BasicActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        if (url.isNullOrEmpty() || request.isRedirect || !request.hasGesture()) return false
        BrowserActivity.start(ac, url)
        return true
    }
}
