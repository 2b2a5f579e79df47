package com.ixrodex.utils

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** Subscribes until [owner] is destroyed; a failure is shown as a toast when [owner] is a fragment. */
fun <T> Single<T>.subscribePlus(owner: LifecycleOwner, onSuccess: (T) -> Unit): Disposable =
    `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))).subscribe({ onSuccess(it) }, { e ->
        e.printStackTrace()
        (owner as? Fragment)?.context?.let { Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
    })
