package com.ixrodex.browser

import android.content.Intent
import android.webkit.WebView

/** What a BrowserFragment tells its host. */
interface IBrowserListener {
    fun onReceivedTitle(view: WebView?, title: String?)
    fun onDestroyResult(resultCode: Int, data: Intent?)
}
