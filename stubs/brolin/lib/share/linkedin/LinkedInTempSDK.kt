/*
 * Stand-in for brolin's LinkedIn sign-in (not served here): openLogin opens the app's LinkedIn sign-in
 * screen; the profile it gets reaches the onLoginSuccess callback of the page that opened it.
 */
package brolin.lib.share.linkedin

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cyrozo.ixrodex.entity.LinkedInInfoVO2
import com.infrastructure.common.social.LinkedinCore
import java.lang.ref.WeakReference

private var opener = WeakReference<Fragment>(null)

/** Opens the sign-in; this page gets the profile. */
fun Fragment.openLogin() {
    opener = WeakReference(this)
    startActivity(Intent().setClassName(requireContext(), "com.ixrodex.user.ui.setting.LinkedInActivity"))
}

/** [onSuccess] gets the profile of each sign-in this page opened, until the page is destroyed. */
fun Fragment.onLoginSuccess(onFail: () -> Unit = {}, onSuccess: (LinkedInInfoVO2) -> Unit) {
    val page = this
    val subscription = LinkedinCore.onLoginSuccess.subscribe({ json ->
        if (opener.get() === page) onSuccess(LinkedinCore(page.requireContext()).parserSbLinkedin(json))
    }, { onFail() })
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) subscription.dispose()
    })
}
