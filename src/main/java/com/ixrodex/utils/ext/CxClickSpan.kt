/*
 * A link span that draws in the app's link colour without underline and opens its url in
 * BrowserActivity when tapped.
 */
package com.ixrodex.utils.ext

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ixrodex.R
import com.ixrodex.browser.BrowserActivity
import com.infrastructure.common.ext.color

class CxClickSpan(private val ctx: Context, private val url: String?) : ClickableSpan() {
    override fun onClick(view: View) {
        // A null or empty url makes the tap do nothing.
        if (url.isNullOrEmpty()) return
        // The activity is started from the tapped view's context, while ctx is used only for the
        // colour.
        BrowserActivity.start(view.context, url, "")
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.setColor(ctx.color(R.color.main_link_blue))
        ds.setUnderlineText(false)
    }
}
