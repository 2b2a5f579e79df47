/*
 * Consumer of a Disposable that shows AvailablePopup's booking loading indicator on the given
 * activity each time it is called.
 */
package com.ixrodex.spaces.widget

import com.infrastructure.common.base.BasicActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ShowBookingLoadingConsumer<T>(private val activity: BasicActivity) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        AvailablePopup.showBookingLoading(activity)
    }
}
