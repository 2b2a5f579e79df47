package com.infrastructure.common.ext

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** Epoch milliseconds as a time in the device's zone. */
fun Long.toZonedDateTime(): ZonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

/** The number in this text, or 0. */
fun String?.toNumber(): Int = this?.trim()?.toIntOrNull() ?: 0
