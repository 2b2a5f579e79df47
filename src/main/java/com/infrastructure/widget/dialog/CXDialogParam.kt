package com.infrastructure.widget.dialog

/** OK with a block that takes the dialog as its parameter, `onOK { dialog -> ... }`. */
fun CXDialog.onOK(block: (CXDialog) -> Unit) = onOK { block(this) }
