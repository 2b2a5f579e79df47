package com.infrastructure.widget.dsl

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.TextView

/** A LinearLayout made in code by the view factories below. */
open class _LinearLayout(context: Context) : LinearLayout(context)

/** Factories of views made in code. */
object DslViews {
    val VERTICAL_LAYOUT_FACTORY: (Context) -> View = { _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }
    val TEXT_VIEW: (Context) -> View = { TextView(it) }
}

/** Helpers for views made in code. */
object Internals {
    fun getContext(manager: ViewManager): Context = (manager as View).context

    fun addView(manager: ViewManager, view: View) {
        manager.addView(view, view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Makes [view] the content of [context] when it is an activity and [setAsContent] is true. */
    fun addView(context: Context, view: View, setAsContent: Boolean) {
        if (setAsContent && context is Activity) context.setContentView(view)
    }
}
