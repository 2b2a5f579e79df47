package com.ixrodex.redirect

import android.os.Bundle
import android.widget.FrameLayout
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.R

/** Hosts the page of a route opened from a screen that has no pages of its own. */
class RouterActivity : BasicActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.router_container })
        loadRootFragment(R.id.router_container, SimpleRouter.page(intent.getStringExtra(ROUTE) ?: "", intent.getBundleExtra(ARGS)))
    }

    companion object {
        const val ROUTE = "ROUTE"
        const val ARGS = "ARGS"
    }
}
