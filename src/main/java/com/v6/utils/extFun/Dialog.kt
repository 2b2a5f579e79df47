package com.v6.utils.extFun

import androidx.appcompat.app.AlertDialog

fun AlertDialog.Builder.onOK(cb: () -> Unit): AlertDialog.Builder =
    setPositiveButton("OK") { dialog, _ ->
        dialog.dismiss()
        cb()
    }
