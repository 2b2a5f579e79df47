/*
 * Stand-in for brolin's Facebook sign-in helper (the Facebook SDK is not served here): a plain sign-in
 * that answers a new access token to the callback at once.
 */
package brolin.lib.share.facebook

import android.app.Activity
import android.content.Intent
import java.util.UUID

class FacebookLogin(val activity: Activity) {
    private var callback: (String) -> Unit = {}

    /** [callback] gets the access token of each sign-in. */
    fun setCallback(callback: (String) -> Unit): FacebookLogin {
        this.callback = callback
        return this
    }

    fun login() = callback(UUID.randomUUID().toString())

    /** No sign-in screen is opened, so no result is read. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
