/*
 * Shows the booking loading indicator when a Disposable is received. The view's context must be a
 * BasicActivity, or the cast throws.
 */
package com.ixrodex.spaces.widget

import android.view.View
import com.infrastructure.common.base.BasicActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ShowLoadingConsumer<T>(private val view: View) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        AvailablePopup.showBookingLoading(view.context as BasicActivity)
    }
}
