/*
 * Rx consumer that ignores every value it receives, of any type.
 */
package com.ixrodex.spaces.widget

import io.reactivex.functions.Consumer

class NoOpConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
    }
}
