package com.infrastructure.common.ext

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/** Epoch milliseconds in the device's zone. */
fun Long.toZonedDateTime(): ZonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())

/** The last moment of this day. */
fun ZonedDateTime.max(): ZonedDateTime = truncatedTo(ChronoUnit.DAYS).plusDays(1).minusNanos(1)

/** This time cut down to the whole minute. */
fun ZonedDateTime.truncate2Min(): ZonedDateTime = truncatedTo(ChronoUnit.MINUTES)
