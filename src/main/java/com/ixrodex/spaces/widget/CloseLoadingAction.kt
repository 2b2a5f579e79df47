/*
 * Closes the booking loading indicator through AvailablePopup whenever run is invoked.
 */
package com.ixrodex.spaces.widget

import io.reactivex.functions.Action

class CloseLoadingAction : Action {
    override fun run() {
        AvailablePopup.closeBookingLoading()
    }
}
