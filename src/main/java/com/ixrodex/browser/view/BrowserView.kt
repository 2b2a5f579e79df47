/*
 * Declares a WebView subclass whose four load overrides pass their arguments unchanged to WebView,
 * so pages load exactly as in a plain WebView.
 */
package com.ixrodex.browser.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class BrowserView(context: Context, attrs: AttributeSet?, defStyleRes: Int) : WebView(context, attrs, defStyleRes) {

    /**
     * Chains through the two-argument constructor, which in turn passes null attributes and then 0
     * as the third WebView constructor argument.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        super.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

}
