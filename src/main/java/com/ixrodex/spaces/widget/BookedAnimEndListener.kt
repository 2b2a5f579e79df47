/*
 * Animator listener whose only action is to run onEnd on the view's message queue 998 ms after the
 * animation ends.
 */
package com.ixrodex.spaces.widget

import android.animation.Animator
import android.view.View

class BookedAnimEndListener(val view: View, val onEnd: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        view.postDelayed({ onEnd() }, 998)
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
