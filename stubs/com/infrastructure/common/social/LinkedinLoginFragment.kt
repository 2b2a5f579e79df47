/*
 * Stand-in for the LinkedIn sign-in page (the LinkedIn SDK is not public): a plain email and password
 * form checked by the sign-in stand-in of stubs/server (POST /linkedin/oauth/), which answers the
 * member's profile; a success is announced on LinkedinCore.onLoginSuccess.
 */
package com.infrastructure.common.social

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyrozo.ixrodex.R
import com.infrastructure.http.RemoteHelper
import com.ixrodex.AppConfig
import me.yokeyword.fragmentation.SupportFragment
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

class LinkedinLoginFragment(val isShare: Boolean = false) : SupportFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        root.addView(TextView(context).apply { id = R.id.title_bar; text = "Sign in with LinkedIn" })
        val email = EditText(context).apply { id = R.id.linkedin_email; hint = "LinkedIn email" }
        val password = EditText(context).apply {
            id = R.id.linkedin_password; hint = "Password"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val error = TextView(context).apply { id = R.id.linkedin_error }
        val signIn = Button(context).apply { id = R.id.linkedin_sign_in; text = "Sign In" }
        listOf(email, password, error, signIn).forEach { root.addView(it) }
        signIn.setOnClickListener {
            error.text = ""
            signIn(email.text.toString().trim(), password.text.toString(), error)
        }
        return root
    }

    private fun signIn(email: String, password: String, error: TextView) {
        val request = Request.Builder().url(AppConfig.getUrlBuilder("/linkedin/oauth/").build())
            .post(FormBody.Builder().add("email", email).add("password", password).build()).build()
        Thread {
            val answer = runCatching {
                RemoteHelper.client.newCall(request).execute().use { it.isSuccessful to it.body?.string().orEmpty() }
            }.getOrElse { false to "{\"message\":\"${it.message}\"}" }
            Handler(Looper.getMainLooper()).post {
                if (answer.first) LinkedinCore.signedIn(answer.second)
                else error.text = runCatching { JSONObject(answer.second).optString("message") }.getOrDefault("Sign-in failed.")
            }
        }.start()
    }
}
