package com.infrastructure.widget.dsl

import android.view.View
import androidx.annotation.DimenRes

/** A dimension in pixels. */
fun View.dimen(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
