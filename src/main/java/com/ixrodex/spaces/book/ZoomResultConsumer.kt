/*
 * A success consumer that discards every emitted value without any action.
 */
package com.ixrodex.spaces.book

import io.reactivex.functions.Consumer

/**
 * 不需要任何处理
 */
class ZoomResultConsumer<T> : Consumer<T> {
    override fun accept(t: T) {}
}
