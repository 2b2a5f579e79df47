/*
 * Adds a "Cancel" negative button that dismisses the dialog, then runs [cb].
 */
package com.v6.utils.extFun

import androidx.appcompat.app.AlertDialog

fun AlertDialog.Builder.onCancel(cb: () -> Unit): AlertDialog.Builder =
    setNegativeButton("Cancel") { dialog, _ ->
        dialog.dismiss()
        cb()
    }
