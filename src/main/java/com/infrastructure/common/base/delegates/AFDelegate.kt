package com.infrastructure.common.base.delegates

import androidx.lifecycle.LifecycleOwner
import com.infrastructure.common.base.BasicFragment

/**
 * A hook into the life of every BasicActivity and BasicFragment; registered ones are called by them.
 */
abstract class AFDelegate {
    open fun onFragmentCreatedView(owner: BasicFragment) {}
    open fun onCreate(owner: LifecycleOwner) {}
    open fun onResume(owner: LifecycleOwner) {}
    open fun onPause(owner: LifecycleOwner) {}

    companion object {
        @JvmStatic
        val delegates = ArrayList<AFDelegate>()

        @JvmStatic
        fun register(delegate: AFDelegate) {
            if (!delegates.contains(delegate)) delegates.add(delegate)
        }
    }
}
