/*
 * Fills a tab strip with one tab per date, after clearing any tabs the layout already held, and
 * forwards the picked date to onSelectedListener. Each tab shows the short weekday and the day of
 * month, so a Tuesday the 5th reads "Tue" and "5" in an English locale.
 */
package com.ixrodex.spaces.booked

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.infrastructure.common.ext.inflate
import com.ixrodex.R
import com.ixrodex.spaces.widget.FixedTabLayout
import com.ixrodex.widget.TabLayoutAdapter
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/** The date strip of my bookings: one tab a day (weekday and day), the picked day to [onSelectedListener]. */
class DateSelectorAdapter(layout: FixedTabLayout, dates: ArrayList<ZonedDateTime>) :
    TabLayoutAdapter<ZonedDateTime>(layout.apply { removeAllTabs() }, dates) {
    // It can be reassigned at any time, because the listener set in init reads this property on
    // each selection.
    var onSelectedListener: (ZonedDateTime) -> Unit = {}

    init {
        setSelectedListener { _, date -> onSelectedListener(date) }
    }

    override fun onCreateItemView(position: Int, data: ZonedDateTime, parent: TabLayout): View =
        parent.inflate(R.layout.spaces_date_item).apply {
            findViewById<TextView>(R.id.spaces_date_item_day).text = data.format(DateTimeFormatter.ofPattern("EEE"))
            findViewById<TextView>(R.id.spaces_date_item_date).text = data.dayOfMonth.toString()
        }
}
