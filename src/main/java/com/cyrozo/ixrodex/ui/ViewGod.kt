/*
 * Builds view groups from layouts for an Activity. Reading loginInput inflates
 * R.layout.login_input with no parent and wraps it in LoginInput. LoginInput looks up the message,
 * field, error, submit and link views once. It offers setters for the message, the error and the
 * link. The error view starts hidden, and its visibility afterwards follows whether its text is
 * empty.
 */
package com.cyrozo.ixrodex.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.cyrozo.ixrodex.R
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.visible
import com.ixrodex.browser.BrowserActivity

/** Makes the app's repeated view groups. */
class ViewGod(private val activity: Activity) {

    /** A new log-in input (message, field, error, submit button and a link) each time. */
    val loginInput: LoginInput
        get() = LoginInput(LayoutInflater.from(activity).inflate(R.layout.login_input, null, false))

    /**
     * Views are looked up once at construction, so body must come from login_input; a missing id
     * fails when these non-null properties are assigned.
     */
    class LoginInput(val body: View) {
        val editText: EditText = body.findViewById(R.id.login_edit)
        val btn_submit: View = body.findViewById(R.id.btn_submit)
        val link: TextView = body.findViewById(R.id.login_link)
        private val messageView: TextView = body.findViewById(R.id.login_message)
        private val errorView: TextView = body.findViewById(R.id.login_error)

        fun message(@StringRes id: Int) {
            messageView.setText(id)
        }

        // Resolves the string with the body's context, then takes the same path as error(String).
        fun error(@StringRes id: Int) {
            error(body.context.getString(id))
        }

        fun error(message: String) {
            errorView.text = message
            // For example, error("") empties and hides the error view, while error("Wrong code")
            // shows that text.
            errorView.visible(message.isNotEmpty())
        }

        /** Shows [label] on the link; a tap opens [url]. */
        fun setLinkAction(label: String, url: String) {
            link.text = label
            link.visible()
            // The listener uses the url and label captured at call time. A later call replaces
            // both the text and the listener.
            link.setOnClickListener { BrowserActivity.start(body.context, url, label) }
        }

        init {
            // Kotlin runs property initializers and init blocks in order, so errorView has already
            // been found when this runs.
            errorView.gone()
        }
    }
}
