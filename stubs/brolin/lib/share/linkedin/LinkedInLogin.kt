/*
 * Stand-in for brolin's LinkedIn sharing helper (not served here): the sign-in of an activity, a plain
 * one that answers a new access token to the listener at once.
 */
package brolin.lib.share.linkedin

import android.app.Activity
import android.content.Intent
import java.util.UUID

class LinkedInLogin(val activity: Activity?) {
    private var listener: (String) -> Unit = {}

    /** [listener] gets the access token of each sign-in. */
    fun setListener(listener: (String) -> Unit): LinkedInLogin {
        this.listener = listener
        return this
    }

    fun login() = listener(UUID.randomUUID().toString())

    /** No sign-in screen is opened, so no result is read. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
