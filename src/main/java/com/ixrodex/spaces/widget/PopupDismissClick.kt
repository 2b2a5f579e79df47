/*
 * Click handler for the popup's close icon. When it is called with the tapped ImageView it
 * dismisses the dialog it was built with and does nothing else, so no booking result is reported.
 */
package com.ixrodex.spaces.widget

import android.app.Dialog
import android.widget.ImageView
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.infrastructure.common.base.BasicActivity
import org.threeten.bp.ZonedDateTime

internal class PopupDismissClick(
        private val decorator: ResourceFreeBusyDecorator,
        private val dialog: Dialog,
        private val time: ZonedDateTime,
        private val activity: BasicActivity,
        private val onResult: (ResourceFreeBusyDecorator) -> Unit
) : (ImageView) -> Unit {
    override fun invoke(close: ImageView) {
        dialog.dismiss()
    }
}
