package com.ixrodex.templates.infos

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.infrastructure.common.base.BasicFragment

/** Runs [block] now if the page is shown, and again each time it comes back into view. */
fun BasicFragment.runOnVisibleForever(block: () -> Unit) {
    if (isResumed && !isHidden) block()
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && !isHidden) block()
    })
}
