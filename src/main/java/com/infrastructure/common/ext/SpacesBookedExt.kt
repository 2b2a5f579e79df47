package com.infrastructure.common.ext

import android.util.SparseArray
import org.threeten.bp.ZonedDateTime

/** The last value by index, or null. */
fun <T> SparseArray<T>.lastOrNull(): T? = if (size() == 0) null else valueAt(size() - 1)

/** Appends [value] under the next key. */
fun <T> SparseArray<T>.put(value: T) = put(if (size() == 0) 0 else keyAt(size() - 1) + 1, value)

fun <T> SparseArray<T>.removeLast() {
    if (size() > 0) removeAt(size() - 1)
}

@JvmName("isSameDayOf")
fun isSameDay(a: ZonedDateTime, b: ZonedDateTime): Boolean = a.isSameDay(b)
