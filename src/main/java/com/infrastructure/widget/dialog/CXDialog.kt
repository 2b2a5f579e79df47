/*
 * Wraps an AlertDialog.Builder so that each setter returns the same CXDialog for chaining. show()
 * builds and displays the dialog and keeps it so that dismiss() can close it. Button blocks run
 * with the CXDialog as receiver, so they can call its methods.
 */
package com.infrastructure.widget.dialog

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/** The app's message dialog, built in a chain: title, message, buttons, then show(). */
class CXDialog(private val activity: AppCompatActivity) {
    private val builder = AlertDialog.Builder(activity)
    private var dialog: AlertDialog? = null

    fun title(title: String) = apply { builder.setTitle(title) }

    fun title(@StringRes id: Int) = apply { builder.setTitle(id) }

    fun message(message: String) = apply { builder.setMessage(message) }

    fun message(@StringRes id: Int) = apply { builder.setMessage(id) }

    /** Without a block, OK just closes the dialog. */
    fun onOK(block: CXDialog.() -> Unit = {}) = onPositive(android.R.string.ok, block)

    fun onCancel(block: CXDialog.() -> Unit = {}) = onNegative(android.R.string.cancel, block)

    fun onPositive(@StringRes text: Int, block: CXDialog.() -> Unit) = apply {
        builder.setPositiveButton(text) { _, _ -> block() }
    }

    fun onNegative(@StringRes text: Int, block: CXDialog.() -> Unit) = apply {
        builder.setNegativeButton(text) { _, _ -> block() }
    }

    fun show() = apply {
        // Skipped while the activity is finishing, so no window is added to an activity that is
        // going away; dialog then stays null and dismiss() does nothing.
        if (!activity.isFinishing) dialog = builder.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
