package com.infrastructure.widget.dsl

import android.view.View

/** Sets [listener] as the view's click listener. */
fun View.onClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}
