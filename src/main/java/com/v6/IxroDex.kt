package com.v6

import android.content.Context
import com.cyrozo.ixrodex.OldIxroDex
import com.ixrodex.AppConfig
import com.ixrodex.browser.BrowserActivity

/** The application class of the manifest; the same object as BusinessApp and OldIxroDex. */
class IxroDex : OldIxroDex() {
    /** Whether the signed-in user has one of the company's own accounts. */
    fun isOfficialAccount(): Boolean {
        val email = currentUser?.useremail ?: return false
        return AppConfig.INTERNAL_MAIL.any { email.endsWith("@$it", ignoreCase = true) }
    }

    companion object {
        @JvmStatic
        fun get(context: Context): IxroDex = context.applicationContext as IxroDex

        /** Opens [url] in the app's browser under [title]. */
        @JvmStatic
        fun openBrower(context: Context, title: String, url: String, extra: Any?) {
            BrowserActivity.start(context, url, title)
        }
    }
}
