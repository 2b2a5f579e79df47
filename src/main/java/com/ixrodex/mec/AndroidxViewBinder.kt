/*
 * Base multitype binder: a subclass gives a layout id and a bind method, and this class inflates
 * the layout for each holder and passes each item along with its adapter position.
 */
package com.ixrodex.mec

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import me.drakeet.multitype.ItemViewBinder

/** A multitype binder that inflates [getLayoutId] and binds [T] onto the row's view. */
abstract class AndroidxViewBinder<T> : ItemViewBinder<T, AndroidxViewHolder>() {
    abstract fun getLayoutId(): Int

    abstract fun onBindView(itemView: View, data: T, index: Int)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AndroidxViewHolder =
        AndroidxViewHolder(inflater.inflate(getLayoutId(), parent, false))

    override fun onBindViewHolder(holder: AndroidxViewHolder, item: T) {
        // The index comes from getPosition, which gives the holder's position in the adapter.
        onBindView(holder.itemView, item, getPosition(holder))
    }
}
