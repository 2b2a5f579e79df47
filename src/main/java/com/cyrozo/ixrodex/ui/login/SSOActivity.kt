package com.cyrozo.ixrodex.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cyrozo.ixrodex.R
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.user.source.remote.UserApi
import com.v6.utils.CXGlobalTools
import io.reactivex.disposables.Disposable

/**
 * Signs the SSO_EMAIL account in through the company's SSO and stores the user. It always answers
 * RESULT_OK; a failure carries its message as SSO_ERROR.
 */
class SSOActivity : BasicActivity() {
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso)
        val email = intent.getStringExtra("SSO_EMAIL") ?: ""
        findViewById<TextView>(R.id.sso_message).text = getString(R.string.sso_signing_in, email)
        request = UserApi().ssoSignIn(email).subscribe({ user ->
            CXGlobalTools.setCurrentUser(CXGlobalTools.userConvert(user))
            setResult(Activity.RESULT_OK)
            finish()
        }, { error ->
            setResult(Activity.RESULT_OK, Intent().putExtra("SSO_ERROR", error.message ?: getString(R.string.loggin_unexpect_error_info)))
            finish()
        })
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
