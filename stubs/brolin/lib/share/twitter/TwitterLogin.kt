/*
 * Stand-in for brolin's Twitter sign-in helper (the Twitter SDK is not served here): a plain sign-in
 * that answers a new access token to the listener at once.
 */
package brolin.lib.share.twitter

import android.app.Activity
import android.content.Intent
import java.util.UUID

class TwitterLogin(val activity: Activity) {
    private var listener: (String) -> Unit = {}

    /** [listener] gets the access token of each sign-in. */
    fun setListener(listener: (String) -> Unit): TwitterLogin {
        this.listener = listener
        return this
    }

    fun login() = listener(UUID.randomUUID().toString())

    /** No sign-in screen is opened, so no result is read. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
