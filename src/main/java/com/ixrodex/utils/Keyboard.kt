/*
 * Hides the soft keyboard for the view's window; without an input-method service it does nothing.
 */
package com.ixrodex.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun hideInputSoft(view: View) {
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}
