/*
 * Shows the items as text in a single-choice dialog, with the preset item checked, and passes the
 * tapped item to onItemSelected before dismissing.
 */
package com.ixrodex.widget.wheel.selector

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.infrastructure.widget.picker.WheelView

/** Picks one of a list of items in a dialog. */
class CXPickerSelector<T>(private val activity: AppCompatActivity) {
    private var items: List<T> = emptyList()
    private var toText: WheelView.IWheelData2Text<T> = WheelView.IWheelData2Text { it.toString() }
    private var selected: T? = null
    private var onItemSelected: (T) -> Unit = {}

    fun items(items: List<T>, toText: WheelView.IWheelData2Text<T>) = apply {
        this.items = items
        this.toText = toText
    }

    fun selected(item: T?) = apply { selected = item }

    fun onItemSelected(block: (T) -> Unit) = apply { onItemSelected = block }

    fun show(): AlertDialog = AlertDialog.Builder(activity)
        .setSingleChoiceItems(items.map { toText.toText(it) }.toTypedArray(), items.indexOf(selected)) { dialog, which ->
            onItemSelected(items[which])
            dialog.dismiss()
        }.show()
}
