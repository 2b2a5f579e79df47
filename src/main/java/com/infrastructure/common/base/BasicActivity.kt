/*
 * Base activity that forwards onCreate, onResume and onPause to every registered AFDelegate after
 * the framework call. It also owns one loading dialog with a centred spinner: showLoading creates
 * it, and closeLoading dismisses it and forgets it. onDestroy closes the dialog so it is not left
 * showing once the activity goes.
 */
package com.infrastructure.common.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.infrastructure.common.base.delegates.AFDelegate
import me.yokeyword.fragmentation.SupportActivity

open class BasicActivity : SupportActivity() {
    open var pageCode: String = ""

    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AFDelegate.delegates.forEach { it.onCreate(this) }
    }

    override fun onResume() {
        super.onResume()
        AFDelegate.delegates.forEach { it.onResume(this) }
    }

    override fun onPause() {
        super.onPause()
        AFDelegate.delegates.forEach { it.onPause(this) }
    }

    @JvmOverloads
    fun showLoading(cancelable: Boolean = true) {
        // A second call while the spinner is up is ignored, so at most one loading dialog shows at
        // a time.
        if (isFinishing || loadingDialog?.isShowing == true) return
        loadingDialog = Dialog(this).apply {
            setContentView(FrameLayout(context).apply {
                addView(ProgressBar(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            })
            setCancelable(cancelable)
            show()
        }
    }

    fun closeLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }

    override fun onDestroy() {
        closeLoading()
        super.onDestroy()
    }
}
