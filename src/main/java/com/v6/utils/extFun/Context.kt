package com.v6.utils.extFun

import android.content.Context
import com.ixrodex.browser.BrowserActivity

/** Opens [url] in the app's browser. */
fun Context.openBrowser(url: String) {
    BrowserActivity.start(this, url)
}
