/*
 * Builder shortcuts that add a positive or negative button whose click first dismisses the dialog
 * and then runs the callback. Each returns the builder, so calls chain.
 */
package com.v6.utils.extFun

import androidx.appcompat.app.AlertDialog

fun AlertDialog.Builder.onOK(cb: () -> Unit): AlertDialog.Builder =
    setPositiveButton("OK") { dialog, _ ->
        dialog.dismiss()
        cb()
    }

fun AlertDialog.Builder.onPositive(text: String, cb: () -> Unit): AlertDialog.Builder =
    setPositiveButton(text) { dialog, _ ->
        dialog.dismiss()
        cb()
    }

fun AlertDialog.Builder.onNegative(text: String, cb: () -> Unit): AlertDialog.Builder =
    setNegativeButton(text) { dialog, _ ->
        dialog.dismiss()
        cb()
    }
