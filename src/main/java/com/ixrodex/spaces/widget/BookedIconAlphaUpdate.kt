/*
 * Animation update step that sets the success icon's alpha to the animated value divided by 100,
 * so the icon fades in as the value rises.
 */
package com.ixrodex.spaces.widget

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import com.ixrodex.R

internal class BookedIconAlphaUpdate(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val fraction = (animation?.animatedValue as Float) / 100
        val iconView = view.findViewById<ImageView>(R.id.spaces_desks_popup_succeeded_icon)
        iconView.alpha = fraction
    }
}
