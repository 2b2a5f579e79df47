package com.ixrodex.utils.ext

import com.infrastructure.widget.dialog.CXDialog

// The dialog-first forms in which ApiResponsePatch calls the CXDialog helpers.

fun networksIssues(dialog: CXDialog, onRetry: () -> Unit, onCancel: () -> Unit) = dialog.networksIssues(onRetry, onCancel)

fun tips(dialog: CXDialog, title: String, message: String, cancelMethod: () -> Unit) = dialog.tips(title, message, cancelMethod)

fun unknownIssues(dialog: CXDialog, onOk: () -> Unit) = dialog.unknownIssues(onOk)
