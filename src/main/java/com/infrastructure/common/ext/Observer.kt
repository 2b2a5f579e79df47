package com.infrastructure.common.ext

import android.widget.EditText

/** A value that tells its observers of each change; a new observer hears the current value at once. */
class Observer<T>(private var value: T) {
    private val observers = ArrayList<(T) -> Unit>()

    fun get(): T = value

    fun set(value: T) {
        this.value = value
        ArrayList(observers).forEach { it(value) }
    }

    fun observeForever(observer: (T) -> Unit) {
        observers.add(observer)
        observer(value)
    }
}

/** Shows the observer's text and writes each edit back into it. */
fun <T : String?> EditText.bind2Observer(observer: Observer<T>) {
    setText(observer.get())
    addTextChangedListener { text ->
        @Suppress("UNCHECKED_CAST")
        if (text.toString() != observer.get()) observer.set(text.toString() as T)
    }
}
