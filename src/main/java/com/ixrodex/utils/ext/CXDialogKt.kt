/*
 * Shortcuts that fill a CXDialog's text and buttons and show it, with each button closing the
 * dialog around the caller's callback.
 */
package com.ixrodex.utils.ext

import com.ixrodex.R
import com.infrastructure.widget.dialog.CXDialog

/**
 * An empty title leaves the dialog's title unchanged.
 */
fun CXDialog.tips(title: String, message: String, onOk: () -> Unit) {
    if (title.length > 0) {
        this.title(title)
    }
    this.message(message)
        .onOK {
            dismiss()
            onOk.invoke()
        }.show()
}


fun CXDialog.unknownIssues(onOk: () -> Unit) {
    this.title(R.string.Unknown)
        .message(R.string.network_unknown_issues)
        .onOK {
            dismiss()
            onOk.invoke()
        }.show()
}

fun CXDialog.networksIssues(onRetry: () -> Unit, onCancel: () -> Unit) {
    this.message(R.string.network_connectivity_issues)
        .onPositive(R.string.Retry) {
            // Retry runs the callback before dismissing, while Back dismisses first.
            onRetry.invoke()
            dismiss()
        }
        .onNegative(R.string.Back) {
            dismiss()
            onCancel.invoke()
        }.show()
}
