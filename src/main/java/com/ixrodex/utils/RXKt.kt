/*
 * Helpers for RxJava streams and Android views that the app's screens share. The scheduler
 * transformers run upstream work on the io scheduler and deliver results on the Android main
 * thread, and withLoading ties a BasicActivity's loading indicator to one Single subscription.
 * Failed HTTP calls are read as JSON, and toastErrorMgs can show their "msg" and "error" fields as
 * a toast. The EditText extensions set an IME action and a listener for it, and enableClearBtn
 * keeps a clear button's visibility in step with the text.
 */
package com.ixrodex.utils

import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.ext.addTextChangedListener
import com.infrastructure.common.ext.invisible
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.toast
import com.infrastructure.common.ext.visible
import com.uber.autodispose.SingleSubscribeProxy
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

/**
 * The Observable counterpart of io2main, applied with compose().
 */
fun <T> io2mains(): ObservableTransformer<T, T> {
    return ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

fun <T> io2main(): SingleTransformer<T, T> {
    return SingleTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

/**
 * showLoading runs when the Single is subscribed, and doFinally calls closeLoading after success,
 * error or disposal, so the indicator closes on every outcome.
 */
fun <T> withLoading(basic: BasicActivity): SingleTransformer<T, T> {
    return SingleTransformer {
        it.doOnSubscribe {
            basic.showLoading()
        }.doFinally {
            basic.closeLoading()
        }
    }
}

/**
 * Errors are printed instead of reaching RxJava's default handler, which would otherwise report a
 * missing onError.
 */
fun <T> SingleSubscribeProxy<T>.subscribePlus(onSuccess: (T) -> Unit): Disposable {
    return this.subscribe(
        { onSuccess(it) }
    ) { it.printStackTrace() }
}

/**
 * The return inside apply exits the whole function with the parsed object, so null is reached only
 * when there is no error body; a body that isn't valid JSON makes the JSONObject constructor
 * throw.
 */
fun HttpException.jsonObject(): JSONObject? {
    response().errorBody()?.string()?.apply {
        return JSONObject(this)
    }
    return null
}

/**
 * Any Throwable gets its stack trace printed, but only an HttpException can toast.
 */
fun Throwable.toastErrorMgs(ctx: Context) {
    if (this is HttpException) {
        try {
            response().errorBody()?.string()?.apply {
                (JSONObject(this).optString("msg"))?.let {
                    // optString gives "" for a missing key and never null, so the let block always
                    // runs. For example, msg "Bad" and no error toasts "Bad ".
                    var error = (JSONObject(this).optString("error"))
                    // Returns from let without a toast when both fields are empty.
                    if (it.isNullOrEmpty() && error.isNullOrEmpty()) {
                        return@let
                    }
                    ctx.toast(it + " " + error)
                }
            }

        } catch (e: Exception) {

        }

    }
    // Parse failures from the block above are caught silently, so this line still runs.
    printStackTrace()
}

typealias keyDoneDefault = () -> Boolean
typealias keySearchDefault = () -> Boolean
typealias keyNextDefault = () -> Boolean


/**
 * The listener returns cb()'s result for every editor action, and the keyboard is hidden only for
 * Done or Enter.
 */
fun EditText.onKeyDone(cb: keyDoneDefault = { false }) {
    this.imeOptions = EditorInfo.IME_ACTION_DONE
    this.setOnEditorActionListener { _, actionId, event ->
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            hideInputSoft(this)
        }
        cb()
    }
}

/**
 * Only Search or Enter hides the keyboard and calls cb; any other action returns false, leaving
 * the event unconsumed.
 */
fun EditText.onKeySearch(cb: keySearchDefault = { false }) {
    this.imeOptions = EditorInfo.IME_ACTION_SEARCH
    this.setOnEditorActionListener { _, actionId, event ->
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            hideInputSoft(this)
            cb()
        } else {
            false
        }
    }
}

fun EditText.onKeyNext(cb: keyNextDefault = { false }) {
    this.setImeOptions(EditorInfo.IME_ACTION_NEXT)
    // the "next" action needs an editable input type
    if (getInputType() == InputType.TYPE_NULL) {
        this.setInputType(InputType.TYPE_CLASS_TEXT)
    }
    this.setOnEditorActionListener { _, actionId, event ->
        if ((actionId and EditorInfo.IME_MASK_ACTION != 0) || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            cb()
        } else {
            false
        }
    }
}


/**
 * The check here only hides the button when the field starts empty.
 */
infix fun EditText.enableClearBtn(clearBtn: View) {
    if (this.text.isEmpty()) {
        clearBtn.invisible()
    }
    clearBtn.onClick {
        // Clearing the text fires the listener below, which hides the button.
        this@enableClearBtn.text.clear()
    }

    this@enableClearBtn.addTextChangedListener({
        if (it.isEmpty()) {
            clearBtn.invisible()
        } else {
            clearBtn.visible()
        }
    })
}
