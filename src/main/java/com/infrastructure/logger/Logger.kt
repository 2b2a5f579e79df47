/*
 * Writes info-level messages to Android's log under one fixed tag.
 */
package com.infrastructure.logger

import android.util.Log

/** The app's log. */
object Logger {
    fun i(message: String) {
        Log.i("IxroDex", message)
    }
}
