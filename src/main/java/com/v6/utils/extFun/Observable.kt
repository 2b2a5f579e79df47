package com.v6.utils.extFun

import androidx.databinding.Observable
import androidx.databinding.ObservableField

/** Calls [callback] with the sender, the property id and each new value that isn't null. */
fun <T> ObservableField<T>.addOnPropertyChangedCallback(callback: (Observable, Int, T) -> Unit) {
    addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            get()?.let { callback(sender, propertyId, it) }
        }
    })
}
