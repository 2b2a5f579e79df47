package com.cyrozo.ixrodex.ui.login

import android.widget.EditText
import com.v6.utils.CXGlobalTools

/**
 * Sign-in through Okta. The Okta SDK isn't public, so this is a plain stand-in: it starts no Okta
 * sign-in, and a return from one (the "okto" extra) goes on with the user already stored.
 */
class OktaSSo(private val activity: LoginActivity) {
    private var onSucceed: () -> Unit = {}

    fun setOnLoginSucceed(callback: () -> Unit) {
        onSucceed = callback
    }

    fun initEditText(editText: EditText) {}

    fun doSso() {}

    /** After Okta's sign-in: goes on when the user is stored. */
    fun loadUserInfo() {
        if (CXGlobalTools.getCurrentUser() != null) onSucceed()
    }

    fun onDestroy() {}
}
