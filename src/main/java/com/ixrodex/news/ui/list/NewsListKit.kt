/*
 * Helpers for the news list pages. XDialog is set up inside xdialog's block with a title, a
 * contentView and actions, and then shown. Its OK button runs the positive action without closing,
 * so that action must call dismiss itself. Cancel runs the negative action, or only closes the
 * dialog when no negative action is set. PostEditView wraps the inflated post form and returns its
 * texts trimmed.
 */
package com.ixrodex.news.ui.list

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.infrastructure.Infrastructure
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.R
import io.reactivex.Single

/**
 * A dialog built in code for the news pages: [contentView], [title], and buttons whose actions
 * decide themselves when to [dismiss].
 */
class XDialog(private val fragment: BasicFragment) {
    var contentView: View? = null
    var title: String = ""
    private var positive: (XDialog.() -> Unit)? = null
    private var negative: (XDialog.() -> Unit)? = null
    private var dialog: AlertDialog? = null

    fun positiveAction(block: XDialog.() -> Unit) {
        positive = block
    }

    fun negativeAction(block: XDialog.() -> Unit) {
        negative = block
    }

    fun string(@StringRes id: Int): String = fragment.getString(id)

    /**
     * The buttons get null listeners when the dialog is built and are wired after show(), because
     * a listener set through the builder would close the dialog on every click.
     */
    fun show(): XDialog = apply {
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setView(contentView)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .show().apply {
                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { positive?.invoke(this@XDialog) }
                // When negative is null, the safe call yields null, so the Elvis operator falls
                // through and the dialog closes.
                getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { negative?.invoke(this@XDialog) ?: dismiss() }
            }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * False before show() and after the dialog is dismissed.
     */
    val isShowing: Boolean get() = dialog?.isShowing == true

    /** Closes the page's loading view when the call ends, however it ends. */
    fun <T> Single<T>.closeLoadingSingle(): Single<T> = doFinally { fragment.closeLoading() }
}

/**
 * Only runs the setup block, so the caller still has to call show().
 */
fun BasicFragment.xdialog(block: XDialog.() -> Unit): XDialog = XDialog(this).apply(block)

/** Short messages of the news pages. */
object XToast {
    fun typeSuccess(@StringRes id: Int) {
        // Uses the application context, so the toast still shows after the page is gone.
        Toast.makeText(Infrastructure.application, id, Toast.LENGTH_SHORT).show()
    }
}

/** The three fields of a member post: the name shown, a title and the text. */
class PostEditView(view: View) {
    val root: View = view
    private val alias = view.findViewById<EditText>(R.id.news_post_alias)
    private val title = view.findViewById<EditText>(R.id.news_post_title)
    private val content = view.findViewById<EditText>(R.id.news_post_content)
    /**
     * Each read takes the field's current text, trimmed, so it reflects all edits made so far.
     */
    val requireUserName: String get() = alias.text.toString().trim()
    val requireTitle: String get() = title.text.toString().trim()
    val requireContent: String get() = content.text.toString().trim()
}

/**
 * Inflated with no parent, so the layout params of the form's root in the XML are dropped.
 */
fun NewsListRender.inflateLayoutEdit(): PostEditView =
    PostEditView(LayoutInflater.from(context).inflate(R.layout.news_post_edit, null))

fun LinearLayout.addView(edit: PostEditView) = addView(edit.root)
