package com.ixrodex.podcast.ui

import com.infrastructure.common.base.BasicActivity
import com.ixrodex.podcast.data.PodcastApi
import com.ixrodex.podcast.data.PodcastsEntity
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/** Hands the subscribed series afresh to [subscirbe]'s callback after each (un)subscribe. */
class SubscribeUpdateTools(private val activity: BasicActivity) {
    private var disposable: Disposable? = null

    fun subscirbe(onUpdate: (List<PodcastsEntity>) -> Unit) {
        disposable?.dispose()
        disposable = changes.switchMapSingle { PodcastApi().podcastSeriesList(0) }
            .subscribe({ it.data?.let(onUpdate) }, { it.printStackTrace() })
    }

    fun stop() {
        disposable?.dispose()
        disposable = null
    }

    companion object {
        private val changes = PublishSubject.create<Unit>()

        /** Tells every screen showing subscriptions that they changed. */
        fun changed() = changes.onNext(Unit)
    }
}
