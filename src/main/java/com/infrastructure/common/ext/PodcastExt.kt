package com.infrastructure.common.ext

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

/** The number in this text, or 0. */
fun String?.toNumber(): Int = this?.trim()?.toIntOrNull() ?: 0
