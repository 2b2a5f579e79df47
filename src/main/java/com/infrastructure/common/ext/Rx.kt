package com.infrastructure.common.ext

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** Subscribes with [onSuccess]; an error is printed and goes no further. */
fun <T> Single<T>.subscribePlus(onSuccess: (T) -> Unit): Disposable =
    subscribe({ onSuccess(it) }, { it.printStackTrace() })

fun <T> Observable<T>.subscribePlus(onNext: (T) -> Unit): Disposable =
    subscribe({ onNext(it) }, { it.printStackTrace() })
