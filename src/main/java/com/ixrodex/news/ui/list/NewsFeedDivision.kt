package com.ixrodex.news.ui.list

import com.ixrodex.news.source.entities.NewsEntity
import com.ixrodex.utils.AppTime
import java.util.Calendar

/** The length of a week in milliseconds. */
fun getWeek(): Long = 7L * 24 * 3600 * 1000

/**
 * News split into weeks counted back from the end of today: each pair is the week's last moment
 * and its posts, newest first. The same week gets the same timestamp on every page.
 */
class NewsFeedDivision private constructor(val weekPostArray: List<Pair<Long, List<NewsEntity>>>) {
    companion object {
        fun classifierAll(list: List<NewsEntity>): NewsFeedDivision {
            val todayEnd = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
            }.timeInMillis
            val weeks = list.groupBy {
                val time = AppTime.timestamp(it.dateCreated)
                todayEnd - ((todayEnd - time).coerceAtLeast(0) / getWeek()) * getWeek()
            }
            return NewsFeedDivision(weeks.entries.sortedByDescending { it.key }.map { it.key to it.value })
        }
    }
}
