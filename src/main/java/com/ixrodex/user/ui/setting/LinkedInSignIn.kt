package com.ixrodex.user.ui.setting

import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.social.LinkedinCore
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/** [cb] runs after each successful LinkedIn sign-in while this activity lives. */
fun BasicActivity.onLinkedInLoginSuccess(cb: () -> Unit) {
    LinkedinCore.onLoginSuccess
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe({ cb() }, { it.printStackTrace() })
}
