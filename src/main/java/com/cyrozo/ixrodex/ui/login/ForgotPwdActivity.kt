/*
 * A submit tap sends the trimmed address through UserApi.forgotPassword. A loading indicator shows
 * until the request ends either way. The reply's message member, or the error's message, is then
 * written into the answer view.
 */
package com.cyrozo.ixrodex.ui.login

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.cyrozo.ixrodex.R
import com.v6.BaseActivity
import com.ixrodex.user.source.remote.UserApi

/** Asks the server to send a password reset to an e-mail (the "email" extra, if given). */
class ForgotPwdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pwd)
        val emailView = findViewById<EditText>(R.id.forgot_email)
        val answer = findViewById<TextView>(R.id.forgot_answer)
        // A missing extra leaves the field empty instead of null.
        emailView.setText(intent.getStringExtra("email") ?: "")
        findViewById<TextView>(R.id.forgot_submit).setOnClickListener {
            // Each tap starts a new request, kept through addDisposable. doFinally closes the
            // loading indicator after success, after an error, and on disposal alike.
            addDisposable(UserApi().forgotPassword(emailView.text.toString().trim())
                .doOnSubscribe { showLoading(false) }
                .doFinally { closeLoading() }
                .subscribe({ answer.text = it.get("message")?.asString ?: "" }, { answer.text = it.message ?: "" }))
        }
    }
}
