package com.tool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.R
import com.ixrodex.browser.BrowserFragment
import kotlinx.android.synthetic.main.browser_activity.*

/** A web page with a given title, such as the terms of use. */
class WebActivity : BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.browser_activity)
        browser_title_bar.setMMainTitle(intent.getStringExtra(TITLE) ?: "")
        val page = BrowserFragment.instance(this, intent.getStringExtra(URL) ?: "") ?: run { finish(); return }
        loadRootFragment(R.id.browser_container, page)
    }

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        /** Opens [url] in the app (not an outside browser) under [title]. */
        fun goInApp(context: Context?, url: String, title: String) {
            context?.let { go(it, url, title) }
        }

        fun go(context: Context, url: String, title: String) {
            if (url.isEmpty()) return
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(URL, url).putExtra(TITLE, title))
        }
    }
}
