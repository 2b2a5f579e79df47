/*
 * A consumer that accepts any value of type T and discards it.
 */
package com.ixrodex.spaces.widget

import io.reactivex.functions.Consumer

class ReserveSubscribeConsumer<T> : Consumer<T> {
    override fun accept(t: T) {}
}
