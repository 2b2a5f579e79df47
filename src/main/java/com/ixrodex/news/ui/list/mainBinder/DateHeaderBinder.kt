/*
 * Binds a DateBean to the date header row, showing "week start - day" with both dates formatted in
 * the zone of the header's first entity.
 */
package com.ixrodex.news.ui.list.mainBinder

import android.view.View
import android.widget.TextView

import com.ixrodex.R
import com.ixrodex.mec.AndroidxViewBinder
import com.ixrodex.news.ui.list.getWeek
import com.ixrodex.utils.AppTime
import com.infrastructure.common.ext.string

import org.threeten.bp.ZoneId

class DateHeaderBinder : AndroidxViewBinder<DateBean>() {
    override fun getLayoutId(): Int = R.layout.news_list_date_item

    override fun onBindView(itemView: View, data: DateBean, index: Int) {
        // ZoneId.of throws if the entity's timezone string isn't a valid zone id.
        val timeZone = ZoneId.of(data.first.timezone)
        // When the timestamp falls on today's date, the right side shows the localized "present"
        // string instead of a date.
        val todayStr = if (AppTime.isSameDate(data.timestamp, System.currentTimeMillis())) {
            itemView.string(R.string.news_list_time_divider_present)
        } else {
            AppTime.format(data.timestamp, "MMM dd", timeZone)
        }
        // The range start is getWeek() subtracted from the millisecond timestamp.
        val weekStart = data.timestamp - getWeek()
        itemView.findViewById<TextView>(R.id.dateTv).text =
            "${AppTime.format(weekStart, "MMM dd", timeZone)} - ${todayStr}"
    }

}
