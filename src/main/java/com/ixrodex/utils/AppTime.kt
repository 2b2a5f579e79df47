/*
 * Converts between time strings, epoch milliseconds and display strings, and builds short relative
 * and media durations. Strings are parsed as local times in an input zone (UTC by default) and
 * formatted in an output zone (the device default). The string overload of format goes through
 * timestamp, so epoch milliseconds are the common step between the two format overloads.
 */
package com.ixrodex.utils

import android.text.format.DateUtils

import com.infrastructure.common.ext.toZonedDateTime

import java.util.Calendar
import java.util.Date

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

object AppTime {
    const val MMMM_d_yyyy = "MMMM d, yyyy"
    const val DEFAULT_INPUT_FORMAT = "yyyy-MM-dd HH:mm:ss"
    const val DEFAULT_OUTPUT_FORMAT = "MMMM d, yyyy HH:mm"

    val DEFAULT_INPUT_ZONE: ZoneId = ZoneId.of("UTC")
    val DEFAULT_OUTPUT_ZONE: ZoneId = ZoneId.systemDefault()

    /**
     * Parse failures are printed and return 0L, so a malformed string cannot be told apart from
     * the epoch; an invalid pattern still throws from ofPattern.
     */
    fun timestamp(inputTime: String, inputFormat: String = DEFAULT_INPUT_FORMAT, zoneId: ZoneId = DEFAULT_INPUT_ZONE): Long {
        try {
            val inputFormat = DateTimeFormatter.ofPattern(inputFormat)
            return LocalDateTime.parse(inputTime, inputFormat).atZone(zoneId).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            e.printStackTrace()
        }
        return 0L
    }

    fun format(inputTime: String, inputFormat: String = DEFAULT_INPUT_FORMAT, inputTimeZone: ZoneId = ZoneId.of("UTC"), outputFormat: String = DEFAULT_OUTPUT_FORMAT, outputTimeZone: ZoneId = DEFAULT_OUTPUT_ZONE): String {
        // Only empty input short-circuits; other unparseable input reaches timestamp, becomes 0L
        // and is formatted as the epoch.
        if (inputTime.isEmpty()) return ""
        return format(timestamp(inputTime, inputFormat, inputTimeZone), outputFormat, outputTimeZone)
    }

    fun format(inputTime: Long, outputFormat: String = DEFAULT_OUTPUT_FORMAT, outputTimeZone: ZoneId = DEFAULT_OUTPUT_ZONE): String {
        val ld = Instant.ofEpochMilli(inputTime).atZone(outputTimeZone)
        return ld.format(DateTimeFormatter.ofPattern(outputFormat))
    }

    fun isSameDate(time1: Long, time2: Long): Boolean {
        return isSameDate(Date(time1), Date(time2))
    }

    /**
     * Compares year, month and day in the device's default zone, so the same two instants can
     * match in one zone and differ in another.
     */
    fun isSameDate(date1: Date, date2: Date): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.setTime(date1)
        val calendar2 = Calendar.getInstance()
        calendar2.setTime(date2)
        val sameYear = calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]
        val sameMonth = calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH]
        val sameDay = calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]
        return sameYear && sameMonth && sameDay
    }

    fun toDuration(start: Long, end: Long = System.currentTimeMillis()): String {
        fun diffDate(start: ZonedDateTime, end: ZonedDateTime): String {
            // Picks the first unit that fits: 90 minutes gives "1h"; 30 hours gives hours 30,
            // months 0, days 1, so "1d"; an end before the start gives "now". Exactly 24 hours
            // still gives "24h".
            val minutes = ChronoUnit.MINUTES.between(start, end)

            if (minutes <= 0) return "now"
            if (1 <= minutes && 59 >= minutes) return "${minutes}m"

            val hours = ChronoUnit.HOURS.between(start, end)
            if (1 <= hours && 24 >= hours) return "${hours}h"

            // Days are used only while less than one whole month has passed; from one through
            // eleven months the result is in months, after that in whole years.
            val months = ChronoUnit.MONTHS.between(start, end)
            if (months <= 0) {
                val days = ChronoUnit.DAYS.between(start, end)
                if (1 <= days && 31 >= days) return "${days}d"
            }

            if (1L <= months && 11L >= months) return "${months}mo"
            return "${ChronoUnit.YEARS.between(start, end)}y"
        }

        val zonedStart = start.toZonedDateTime()
        val zonedEnd = end.toZonedDateTime()
        return diffDate(zonedStart, zonedEnd)
    }

    /**
     * Input is in seconds; formatElapsedTime yields "MM:SS" or "H:MM:SS", and zero parts are
     * dropped. For example, 3725 gives "1:02:05", so "1 hr 2 min 5 sec", while 0 gives an empty
     * string.
     */
    fun getMediaTimeformatDuration(duration: Long): String =
        DateUtils.formatElapsedTime(duration).split(":").let { it: List<String> ->
            val getInt: (Int) -> Int = { x: Int -> it[x].toInt() }
            val needAddFor: (Int) -> Boolean = { x: Int -> getInt(x) > 0 }

            when {
                it.size == 2 -> buildString {
                    if (needAddFor(0)) append("${getInt(0)} min ")
                    if (needAddFor(1)) append("${getInt(1)} sec")
                }
                else -> buildString {
                    if (needAddFor(0)) append("${getInt(0)} hr ")
                    if (needAddFor(1)) append("${getInt(1)} min ")
                    if (needAddFor(2)) append("${getInt(2)} sec")
                }
            }
        }

}
