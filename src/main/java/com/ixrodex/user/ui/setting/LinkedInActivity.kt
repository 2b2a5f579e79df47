/*
 * Hosts the LinkedIn login fragment in the body container behind a loading indicator; a successful
 * login closes loading and finishes the activity.
 */
package com.ixrodex.user.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.ixrodex.R
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.gone
import com.infrastructure.common.social.LinkedinLoginFragment

class LinkedInActivity : BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linkedin)
        loadRootFragment(R.id.body, LinkedinLoginFragment(false))
        showLoading(true)

        // Delayed so the fragment's view exists; the ?. call hides nothing if no title bar is
        // found under body at that moment.
        findViewById<FrameLayout>(R.id.body).postDelayed({
            findViewById<FrameLayout>(R.id.body).findViewById<View>(R.id.title_bar)?.gone()
        }, 250)

        // Caps loading at five seconds even when no login result arrives.
        findViewById<View>(android.R.id.content).postDelayed({
            closeLoading()
        }, 5000)

        onLinkedInLoginSuccess {
            closeLoading()
            finish()
        }
    }
}
