/*
 * Builds a BottomSheetDialog holding a vertical stack: one fixed-height ListView per PickerEntity
 * in column order, then an OK button. A tap on the button reads back each list's checked row, maps
 * it to its item text, and passes the texts and the indexes to the done listener, which is
 * responsible for dismissing.
 */
package com.infrastructure.widget.picker.bottom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.infrastructure.widget.picker.PickerEntity

/**
 * A picker sliding up from the bottom: one single-choice list per column and a Done button, which
 * hands the chosen items and their indexes to the done listener.
 */
class BottomPickerBuilder(private val context: Context, private val columns: Array<PickerEntity>) {
    /**
     * The default only dismisses, so the dialog works without a listener being set.
     */
    private var onDone: (Dialog, List<String>, List<Int>) -> Unit = { dialog, _, _ -> dialog.dismiss() }

    fun setOnClickDoneListener(listener: (Dialog, List<String>, List<Int>) -> Unit): BottomPickerBuilder {
        onDone = listener
        return this
    }

    fun build(): Dialog {
        val dialog = BottomSheetDialog(context)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val lists = columns.map { column ->
            ListView(context).apply {
                choiceMode = ListView.CHOICE_MODE_SINGLE
                adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, column.items)
                if (column.selectedIndex in column.items.indices) setItemChecked(column.selectedIndex, true)
                // Each list is 240dp tall; at a density of 2.0 that is 480px.
                root.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (240 * context.resources.displayMetrics.density).toInt()))
            }
        }
        root.addView(Button(context).apply {
            text = context.getString(android.R.string.ok)
            gravity = Gravity.CENTER
            setOnClickListener {
                // A list with nothing checked (position -1) falls back to its column's initial
                // selectedIndex.
                val indexes = lists.mapIndexed { i, list ->
                    list.checkedItemPosition.takeIf { it >= 0 } ?: columns[i].selectedIndex
                }
                // An index outside the column's items gives an empty string: selectedIndex 5 on a
                // 3-item column with no pick yields "" with index 5.
                onDone(dialog, indexes.mapIndexed { i, index -> columns[i].items.getOrElse(index) { "" } }, indexes)
            }
        })
        dialog.setContentView(root)
        return dialog
    }
}
