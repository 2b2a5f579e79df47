/*
 * Offers the times from start to end, inclusive, in a single-choice dialog and passes the tapped
 * one to onDone before dismissing. The setters only store values, and build reads them, so they
 * must be called first. The base class steps by quarter hours. DateSelector overrides the steps
 * and the label pattern to offer days.
 */
package com.ixrodex.widget.wheel.date

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.infrastructure.common.ext.max
import com.infrastructure.common.ext.min
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

/**
 * Picks a time between start and end in a dialog: the times on the quarter hour (the date
 * picker: the days) between the two, the selected one checked.
 */
open class DateTimeSelector {
    private var start: ZonedDateTime = ZonedDateTime.now()
    private var end: ZonedDateTime = start.plusDays(1)
    private var selected: ZonedDateTime? = null
    private var onDone: (ZonedDateTime) -> Unit = {}

    fun start(time: ZonedDateTime) = apply { start = time }

    fun end(time: ZonedDateTime) = apply { end = time }

    fun selected(time: ZonedDateTime?) = apply { selected = time }

    fun onDone(block: (ZonedDateTime) -> Unit) = apply { onDone = block }

    protected open fun choices(start: ZonedDateTime, end: ZonedDateTime): List<ZonedDateTime> {
        // Rounds start up to the quarter hour: 10:07 gives (7+14)/15*15 = 15, so 10:15. 10:45
        // stays as it is, and 10:50 gives 60, so 11:00.
        val first = start.truncatedTo(ChronoUnit.HOURS).plusMinutes(((start.minute + 14) / 15 * 15).toLong())
        return generateSequence(first) { it.plusMinutes(15) }.takeWhile { !it.isAfter(end) }.toList()
    }

    protected open val pattern = "EEE, MMM dd, h:mm a"

    fun build(context: Context): AlertDialog {
        val times = choices(start, end)
        val format = DateTimeFormatter.ofPattern(pattern)
        // Checks the first choice not before selected, so 10:20 checks 10:30. The result is -1
        // (nothing checked) when selected is null or after every choice.
        val checked = times.indexOfFirst { selected != null && !it.isBefore(selected) }
        return AlertDialog.Builder(context)
            .setSingleChoiceItems(times.map { it.format(format) }.toTypedArray(), checked) { dialog, which ->
                onDone(times[which])
                dialog.dismiss()
            }.create()
    }
}

/** Picks a day between start and end. */
class DateSelector : DateTimeSelector() {
    override fun choices(start: ZonedDateTime, end: ZonedDateTime): List<ZonedDateTime> =
        generateSequence(start) { it.plusDays(1).min() }.takeWhile { !it.isAfter(end.max()) }.toList()

    override val pattern = "EEEE, MMM dd"
}
