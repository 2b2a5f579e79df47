/*
 * Drives a banner's automatic paging from lifecycle events. Resuming starts a main-thread timer
 * whose ticks go to an AutoScrollerOnResumeConsumer for the banner, and pausing or destroying
 * disposes that timer.
 */
package androidx.viewpager.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Turns the banner one page every few seconds while [owner] is resumed. */
class AutoScrollerLifecycleObserver(private val banner: BannerViewPager, owner: LifecycleOwner) : LifecycleEventObserver {
    /**
     * The running timer, or null before the first resume.
     */
    private var ticks: Disposable? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Disposing first means a second ON_RESUME without a pause does not leave two
                // timers ticking.
                ticks?.dispose()
                ticks = Observable.interval(INTERVAL_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(AutoScrollerOnResumeConsumer(banner))
            }
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> ticks?.dispose()
            else -> Unit
        }
    }

    companion object {
        const val INTERVAL_SECONDS = 4L
    }
}
