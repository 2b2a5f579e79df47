/*
 * Click handler for the popup's 60-minute option. It first asks for the health confirmation, then
 * books one hour starting at after. Hourly bookings close the dialog and go to the booking screen.
 * Other desks go through AvailablePopup.getDeskAvailable and then reserveSeat, and the reserveSeat
 * callback reports the decorator through onResult before it dismisses the dialog, so the popup
 * stays open until then.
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

internal class SixtyMinuteBookClick(
        private val view: View,
        private val decorator: ResourceFreeBusyDecorator,
        private val dialog: Dialog,
        private val after: ZonedDateTime,
        private val activity: BasicActivity,
        private val onResult: (ResourceFreeBusyDecorator) -> Unit
) : (CButton) -> Unit {
    override fun invoke(button: CButton) {
        BookFragment.healthConfirmMessage(activity) {
            if (decorator.isHourlyBooking) {
                dialog.dismiss()
                // Rooms and hourly desks leave the popup for the booking screen with a 60-minute
                // duration.
                AvailablePopup.toBookFragment(after, 60, decorator, activity, onResult)
            } else {
                // from and to are epoch milliseconds. For example, after 10:00:00 gives a range
                // ending at 10:59:59.
                val from = after.toEpochMilli()
                // Desk slot ends one second before the hour is over
                val end = after.plusMinutes(59).plusSeconds(59)
                val to = end.toEpochMilli()
                AvailablePopup.getDeskAvailable(activity, decorator, from, to) {
                    AvailablePopup.reserveSeat(activity, view, decorator, from, to) {
                        onResult(decorator)
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
