/*
 * Writes debug or info lines to logcat under one fixed tag.
 */
package com.infrastructure.common.logger

import android.util.Log

fun printDebug(message: String) {
    Log.d("IxroDex", message)
}

fun Any?.printInfo() {
    Log.i("IxroDex", toString())
}
