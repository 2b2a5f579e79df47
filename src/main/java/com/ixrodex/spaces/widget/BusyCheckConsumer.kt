/*
 * Handles a busy-check result: if the resource is free it continues the booking flow, and
 * otherwise it shows an unavailable dialog that names the start time.
 */
package com.ixrodex.spaces.widget

import com.ixrodex.R
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.utils.AppTime
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.string
import com.infrastructure.widget.dialog.CXDialog
import io.reactivex.functions.Consumer

internal class BusyCheckConsumer<T>(private val start: Long, private val activity: BasicActivity, private val next: () -> Unit) : Consumer<ResourceFreeBusyDecorator> {
    override fun accept(t: ResourceFreeBusyDecorator?) {
        // A null result is treated as busy.
        if (t != null && !t.busy) {
            next()
        } else {
            // The start time uses the 12-hour clock, with the am/pm marker forced to upper case.
            val time = AppTime.format(start, "hh:mm a").replace("am", "AM").replace("pm", "PM")
            CXDialog(activity).message(activity.string(R.string.spaces_map_book_desk_unavailable, time)).onOK().show()
        }
    }
}
