/*
 * Animation update step for the booking success popup that widens its description and fades in its
 * background as the animated value rises.
 */
package com.ixrodex.spaces.widget

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixrodex.R

internal class BookedDescAndBgUpdate(
        private val descLayoutParams: ViewGroup.LayoutParams,
        private val descLength: Float, private val view: View,
        private val bgLayoutParams: ViewGroup.LayoutParams,
        private val width: Int,
        private val height: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // animatedValue must be a Float, and it is read as a percentage: 50 gives fraction 0.5, so
        // a description length of 200 gives width 150.
        val fraction = (animation?.animatedValue as Float) / 100
        // The description grows from half its length to its full length
        descLayoutParams.width = (descLength / 2 + descLength / 2 * fraction).toInt()
        val descView = view.findViewById<TextView>(R.id.spaces_desks_popup_succeeded_desc)
        descView.layoutParams = descLayoutParams

        // The background size scales from zero to full size, so fraction 0.5 with 400 by 300 gives
        // 200 by 150.
        bgLayoutParams.width = (width * fraction).toInt()
        bgLayoutParams.height = (height * fraction).toInt()
        val bgView = view.findViewById<ImageView>(R.id.spaces_desks_popup_succeeded_bg)
        bgView.alpha = fraction
    }
}
