/*
 * Resolves colour resources to colour ints through ContextCompat.
 */
package com.infrastructure.widget.dsl

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Without this name, both functions would compile to the same clashing JVM signature.
 */
@JvmName("colorOf")
fun color(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
