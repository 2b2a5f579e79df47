package com.infrastructure.widget.dsl

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/** A dimension in pixels. */
fun View.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun color(ctx: Context, @ColorRes id: Int): Int = ContextCompat.getColor(ctx, id)
