/*
 * Rx action that closes AvailablePopup's booking loading indicator.
 */
package com.ixrodex.spaces.widget

import io.reactivex.functions.Action

internal object CloseBookingLoadingAction : Action {
    override fun run() {
        AvailablePopup.closeBookingLoading()
    }
}
