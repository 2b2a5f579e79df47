/*
 * Resolves dimension resources to whole pixels, from a view or a context.
 */
package com.infrastructure.widget.dsl

import android.content.Context

import android.view.View
import androidx.annotation.DimenRes

/** A dimension in pixels. */
fun View.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

fun Context.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
