/*
 * Button handler that, after the health confirmation callback, books a desk from after to the end
 * of that day. Unlike the 90- and 120-minute handlers, it has no hourly-booking branch, so every
 * resource goes through the availability check and the reservation.
 */
package com.ixrodex.spaces.widget

import android.app.Dialog
import android.view.View
import com.ixrodex.spaces.book.BookFragment
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.widget.CButton
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.toEpochMilli
import com.infrastructure.common.ext.truncate2Day
import org.threeten.bp.ZonedDateTime

class DeskFullDayConfirm(
        private val view: View,
        private val decorator: ResourceFreeBusyDecorator,
        private val dialog: Dialog,
        private val after: ZonedDateTime,
        private val activity: BasicActivity,
        private val onResult: (ResourceFreeBusyDecorator) -> Unit
) : (CButton) -> Unit {

    override fun invoke(button: CButton) {

        BookFragment.healthConfirmMessage(activity) {
            // Book from now until the last second of the day
            val startTime = after.toEpochMilli()
            // The end is built from the truncated day plus 23:59:59, so an after of 14:30 gives a
            // window from 14:30 to 23:59:59 on that same day.
            val endTime = after.truncate2Day()
                    .plusHours(23)
                    .plusMinutes(59L)
                    .plusSeconds(59L)
                    .toEpochMilli()
            // onResult fires and the dialog closes only after both the availability callback and
            // the reservation callback have run.
            AvailablePopup.getDeskAvailable(activity, decorator, startTime, endTime) {
                AvailablePopup.reserveSeat(activity, view, decorator, startTime, endTime) {
                    onResult(decorator)
                    dialog.dismiss()
                }
            }
        }
    }
}
