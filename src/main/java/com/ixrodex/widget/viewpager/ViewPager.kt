package com.ixrodex.widget.viewpager

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** Pages fade as they slide out. */
class FadePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1 - kotlin.math.abs(position).coerceAtMost(1f) * 0.5f
    }
}

/** A page scroll of a fixed [duration] (ms). */
class ViewPagerScroller(context: Context, private val duration: Int) : Scroller(context, DecelerateInterpolator()) {
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
        super.startScroll(startX, startY, dx, dy, this.duration)

    /** Makes [pager] scroll with this scroller. */
    fun initViewPagerScroll(pager: ViewPager) {
        try {
            ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(pager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
