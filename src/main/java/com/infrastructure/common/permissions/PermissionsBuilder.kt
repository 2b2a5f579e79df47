/*
 * Fluent request for runtime permissions from a BasicActivity. access can first show a CXDialog
 * with the rationale, then adds a headless Request fragment that calls requestPermissions. That
 * fragment removes itself on the answer and calls the granted block only when every result is
 * granted; otherwise it calls the denied block.
 */
package com.infrastructure.common.permissions

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.widget.dialog.CXDialog

/**
 * Asks for runtime permissions: the rationale first (if given), then the system's request; each
 * answer goes to onItemGranted (all granted) or onItemDenied.
 */
class PermissionsBuilder private constructor(private val activity: BasicActivity) {
    private var permissions = arrayOf<String>()
    private var rationale: String? = null
    private var onDenied: () -> Unit = {}
    private var onGranted: () -> Unit = {}

    fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun permissions(vararg names: String) = apply { permissions = arrayOf(*names) }

    fun rationale(text: String) = apply { rationale = text }

    fun onItemDenied(block: () -> Unit) = apply { onDenied = block }

    fun onItemGranted(block: () -> Unit) = apply { onGranted = block }

    fun access() {
        val text = rationale
        // With a rationale set, the system request waits for the dialog's OK action.
        if (text == null) request() else CXDialog(activity).message(text).onOK { request() }.show()
    }

    private fun request() {
        // commitNow attaches the fragment at once, so its onCreate issues the request during this
        // call; the state-loss variant lets it run even after the activity's state was saved.
        activity.supportFragmentManager.beginTransaction().add(Request(this), "permissions").commitNowAllowingStateLoss()
    }

    /** A page without a view that asks and hears the answer. */
    class Request(private val builder: PermissionsBuilder? = null) : Fragment() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // A Request recreated by the system has no builder, so it removes itself instead of
            // asking.
            builder?.let { requestPermissions(it.permissions, 7) } ?: parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // An empty result array, which the platform gives when the request is interrupted,
            // counts as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) builder?.onGranted?.invoke()
            else builder?.onDenied?.invoke()
        }
    }

    companion object {
        fun instance(activity: BasicActivity) = PermissionsBuilder(activity)
    }
}
