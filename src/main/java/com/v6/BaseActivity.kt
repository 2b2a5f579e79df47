/*
 * Gives activities a disposable bag emptied on destroy, a toast helper that shows null as empty,
 * and layout ids defaulting to 0.
 */
package com.v6

import android.widget.Toast
import com.infrastructure.common.base.BasicActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseActivity : BasicActivity() {
    private val disposables = CompositeDisposable()

    open fun getBodyId(): Int = 0

    open fun getContentLayout(): Int = 0

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun toast(message: String?) {
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // clear disposes each added subscription and leaves the bag usable. It runs before the
        // parent's teardown.
        disposables.clear()
        super.onDestroy()
    }
}
