/*
 * Builds a vertical block for one CustomProfileVo: a label TextView with the field name, then
 * either an editable CEditText or a read-only TextView holding the value. Each editable field is
 * tagged with its fieldId under R.id.rowkey and collected in editTexts, so the owner can read the
 * edits back per field.
 */
package com.cyrozo.ixrodex.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import cococ.widget.CEditText
import com.cyrozo.ixrodex.R
import com.cyrozo.ixrodex.entity.CustomProfileVo

/** One custom profile field: its label over its value, the value editable when asked. */
class ProfileTableView(context: Context) : LinearLayout(context) {
    @JvmField
    val editTexts = ArrayList<CEditText>()

    init {
        orientation = VERTICAL
        // 8dp converted to pixels, e.g. 16px at density 2.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    fun initWithData(item: CustomProfileVo, editable: Boolean) {
        addView(TextView(context).apply {
            text = item.name
            setTextColor(context.getColor(R.color.font_light))
        })
        if (editable) {
            val edit = CEditText(context).apply {
                setText(item.value ?: "")
                setTag(R.id.rowkey, item.fieldId)
            }
            editTexts.add(edit)
            addView(edit)
        } else {
            addView(TextView(context).apply {
                text = item.value ?: ""
                setTextColor(context.getColor(R.color.font_normal))
            })
        }
    }
}
