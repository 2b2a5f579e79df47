/*
 * Animation update step that moves the success icon toward the start edge by shrinking its start
 * margin as the animated percentage grows.
 */
package com.ixrodex.spaces.widget

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixrodex.R

internal class BookedIconMarginUpdate(private val iconLayoutParams: FrameLayout.LayoutParams, private val iconMarginStart: Int, private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val fraction = (animation?.animatedValue as Float) / 100
        // The margin is the full iconMarginStart at fraction 0 and zero at fraction 1, so 40 at
        // fraction 0.25 gives 30.
        iconLayoutParams.marginStart = (iconMarginStart * (1 - fraction)).toInt()
        val iconView = view.findViewById<ImageView>(R.id.spaces_desks_popup_succeeded_icon)
        iconView.layoutParams = iconLayoutParams
    }
}
