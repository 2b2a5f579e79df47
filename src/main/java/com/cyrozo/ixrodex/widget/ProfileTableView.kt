package com.cyrozo.ixrodex.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import cococ.widget.CEditText
import com.cyrozo.ixrodex.R
import com.cyrozo.ixrodex.entity.CustomProfileVo

/** One custom profile field: its name, and its value as a field (editable or not). */
class ProfileTableView(context: Context) : LinearLayout(context) {
    /** The value fields, each tagged (R.id.rowkey) with its field id. */
    @JvmField
    val editTexts = ArrayList<CEditText>()

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
    }

    fun initWithData(item: CustomProfileVo, editable: Boolean) {
        removeAllViews()
        editTexts.clear()
        addView(TextView(context).apply { text = item.name; setTextColor(resources.getColor(R.color.font_normal, null)) })
        val value = CEditText(context).apply {
            setText(item.value.orEmpty())
            setTag(R.id.rowkey, item.fieldId)
            isEnabled = editable
            hint = if (editable) item.name else ""
        }
        editTexts.add(value)
        addView(value)
    }
}
