/*
 * Button handler for a 90-minute slot that starts at after. All of its work runs inside the
 * callback given to BookFragment.healthConfirmMessage. In either branch, onResult is passed the
 * decorator, either directly or through the booking screen.
 */
package com.ixrodex.spaces.widget

import android.app.Dialog
import android.view.View
import com.ixrodex.spaces.book.BookFragment
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.widget.CButton
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.toEpochMilli
import org.threeten.bp.ZonedDateTime

/**
 * On confirmation, desks not booked by the hour are checked and reserved; other resources go to the
 * booking screen with a 90-minute length.
 */
class Desk90Confirm(
        private val view: View,
        private val decorator: ResourceFreeBusyDecorator,
        private val dialog: Dialog,
        private val after: ZonedDateTime,
        private val activity: BasicActivity,
        private val onResult: (ResourceFreeBusyDecorator) -> Unit
) : (CButton) -> Unit {

    override fun invoke(button: CButton) {
        BookFragment.healthConfirmMessage(activity) {
            if (!decorator.isHourlyBooking) {
                val startTime = after.toEpochMilli()
                // The end is the start plus 89 minutes 59 seconds, so a start of 09:00:00 gives
                // 10:29:59, one second short of a full 90 minutes.
                val endTime = after.plusMinutes((1 * 60 + 29).toLong())
                        .plusSeconds(59L)
                        .toEpochMilli()
                // The seat is reserved only from the availability callback, and the dialog closes
                // only after reserveSeat's callback has called onResult.
                AvailablePopup.getDeskAvailable(activity, decorator, startTime, endTime) {
                    AvailablePopup.reserveSeat(activity, view, decorator, startTime, endTime) {
                        onResult(decorator)
                        dialog.dismiss()
                    }
                }
            } else {
                // Here the dialog closes before navigation, and onResult is handed to
                // toBookFragment along with a length of 90 minutes instead of being called here.
                dialog.dismiss()
                AvailablePopup.toBookFragment(
                        after,
                        (1 * 60 + 30),
                        decorator,
                        activity,
                        onResult
                )
            }
        }
    }
}
