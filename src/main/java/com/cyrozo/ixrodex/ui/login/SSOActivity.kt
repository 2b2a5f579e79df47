package com.cyrozo.ixrodex.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cyrozo.ixrodex.R
import com.infrastructure.common.base.BasicActivity
import com.ixrodex.user.source.remote.UserApi
import com.v6.utils.CXGlobalTools
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import com.ixrodex.basic.BusinessApp
import com.ixrodex.sso.SSOUserEntity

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
            results.onNext(SSOResult(SSOUserEntity(user.useremail, user.token)))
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

    /** A sign-in's outcome for CXSSO. */
    class SSOResult(val value: SSOUserEntity)

    companion object {
        private val results = PublishSubject.create<SSOResult>()

        /** Signs [email] in from outside a screen (CXSSO's prompt). */
        fun start(email: String) {
            val context = BusinessApp.instance()
            context.startActivity(Intent(context, SSOActivity::class.java).putExtra("SSO_EMAIL", email)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /** The users that sign-ins opened by [start] or the log-in screen produce. */
        fun listenerSSOResult(): Observable<SSOResult> = results
    }
}
