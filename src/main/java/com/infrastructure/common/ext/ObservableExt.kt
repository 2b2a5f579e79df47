/*
 * Lifecycle-bound form of ObservableField's change listener: the callback gets the current
 * non-null value on each change, and the listener is removed when the owner is destroyed.
 */
package com.infrastructure.common.ext

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Calls [callback] with each new non-null value until [owner] is destroyed. */
fun <T> ObservableField<T>.addOnPropertyChangedCallback(owner: LifecycleOwner, callback: (T) -> Unit) {
    val listener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            get()?.let(callback)
        }
    }
    addOnPropertyChangedCallback(listener)
    // Without this removal, the field would keep holding and calling the owner's callback after
    // destroy.
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) removeOnPropertyChangedCallback(listener)
    })
}
