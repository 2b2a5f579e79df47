/*
 * On each emitted tick, whose value is ignored, advances the banner's ViewPager2 one page with
 * smooth scrolling; with zero or one entity the tick does nothing, so a single image is never
 * scrolled away.
 */
package androidx.viewpager.widget

import androidx.viewpager2.widget.ViewPager2

import com.ixrodex.R

import io.reactivex.functions.Consumer

class AutoScrollerOnResumeConsumer: Consumer<Long> {

    private val bannerViewPager: BannerViewPager

    constructor(bannerViewPager: BannerViewPager) {
        this.bannerViewPager = bannerViewPager
    }

    override fun accept(t: Long?) {
        if (bannerViewPager.mEntities.size <= 1) return
        bannerViewPager.findViewById<ViewPager2>(R.id.banner_viewpager_image).setCurrentItem(
            bannerViewPager.findViewById<ViewPager2>(R.id.banner_viewpager_image).currentItem + 1, true
        )
    }

}
