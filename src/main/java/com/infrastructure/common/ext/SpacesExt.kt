/*
 * Kotlin helpers for ZonedDateTime (Int-argument additions, day and hour truncation, same-day
 * checks, epoch milliseconds), for loose parsing of numeric strings, for clamping a TextView's sp
 * size, for layout inflation and for Dialog window styling. The Dialog helpers return the dialog
 * itself, so they chain after creation.
 */
package com.infrastructure.common.ext

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/** The start of this day (00:00). */
fun ZonedDateTime.min(): ZonedDateTime = truncatedTo(ChronoUnit.DAYS)

/**
 * These Int overloads forward to the Long members; a member wins over an extension, so the call
 * does not recurse.
 */
fun ZonedDateTime.plusDays(days: Int): ZonedDateTime = plusDays(days.toLong())

fun ZonedDateTime.plusHours(hours: Int): ZonedDateTime = plusHours(hours.toLong())

fun ZonedDateTime.plusMinutes(minutes: Int): ZonedDateTime = plusMinutes(minutes.toLong())

fun ZonedDateTime.toEpochMilli(): Long = toInstant().toEpochMilli()

fun ZonedDateTime.truncate2Hours(): ZonedDateTime = truncatedTo(ChronoUnit.HOURS)

fun ZonedDateTime.truncate2Day(): ZonedDateTime = truncatedTo(ChronoUnit.DAYS)

/**
 * The other time is moved into this zone first, so 23:30 UTC and 01:30 next day at +02:00 count as
 * the same day.
 */
fun ZonedDateTime.isSameDay(other: ZonedDateTime): Boolean = toLocalDate() == other.withZoneSameInstant(zone).toLocalDate()

/**
 * Parses through Double, so "12.7" gives 12 (truncated), while "abc" or null gives null.
 */
fun String?.toNumberOrNull(): Int? = this?.trim()?.toDoubleOrNull()?.toInt()

fun String?.isInteger(): Boolean = this?.trim()?.toIntOrNull() != null

fun String?.isNumeric(): Boolean = this?.trim()?.toDoubleOrNull() != null

fun Long?.isNullOrZero(): Boolean = this == null || this == 0L

/** Shrinks the text to fit a one-line button, between [min] and [max] sp. */
fun TextView.autoTextSize(min: Int = 8, max: Int = 16) {
    // textSize is in pixels, and dividing by scaledDensity gives sp: 40px at 2.0 is 20sp, which is
    // then set down to the max of 16.
    if (textSize / resources.displayMetrics.scaledDensity > max) setTextSize(TypedValue.COMPLEX_UNIT_SP, max.toFloat())
    if (textSize / resources.displayMetrics.scaledDensity < min) setTextSize(TypedValue.COMPLEX_UNIT_SP, min.toFloat())
}

fun Context.inflate(@LayoutRes id: Int, root: ViewGroup? = null, attach: Boolean = false): View =
    LayoutInflater.from(this).inflate(id, root, attach)

fun <D : Dialog> D.transparentBackground(): D = apply { window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }

/** The dialog [ratio] of the screen's width wide. */
fun <D : Dialog> D.width(ratio: Float): D = apply {
    // The width comes from the context's display metrics, e.g. 0.8 of 1080px gives 864px; the
    // height follows the content.
    window?.setLayout((context.resources.displayMetrics.widthPixels * ratio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun <D : Dialog> D.setDimAmount(amount: Float): D = apply { window?.setDimAmount(amount) }
