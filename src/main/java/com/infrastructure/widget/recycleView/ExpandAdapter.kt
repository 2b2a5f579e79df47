/*
 * Keeps the NodeWrap list next to the raw items handed to MultiTypeAdapter, at the same positions,
 * so that a position from the RecyclerView finds both the node for clicks and its raw value for
 * header checks. Click handling is attached to each child view as it is attached to the window.
 */
package com.infrastructure.widget.recycleView

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.infrastructure.widget.recycleView.stickyheaders.exposed.StickyHeader
import com.infrastructure.widget.recycleView.stickyheaders.jay.StickyHeaders
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import kotlin.reflect.KClass

/**
 * A MultiTypeAdapter over [NodeWrap]s: binders are registered for the wrapped classes; rows whose
 * [NodeWrap.raw] is a [StickyHeader] stick; a tap on a row calls the listener with its node.
 */
class ExpandAdapter : MultiTypeAdapter(), StickyHeaders {
    private val nodes = ArrayList<NodeWrap>()
    private var onItemClick: ((NodeWrap, Any?) -> Unit)? = null

    fun <T : Any> register(clazz: KClass<T>, binder: ItemViewBinder<T, *>) {
        register(clazz.java, binder)
    }

    fun setData(data: ArrayList<NodeWrap>) {
        nodes.clear()
        nodes.addAll(data)
        // Raw values go to the base adapter in node order, which keeps positions aligned with
        // nodes.
        items = nodes.map { it.raw }
    }

    fun setOnItemClick(listener: (NodeWrap, Any?) -> Unit) {
        onItemClick = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Replaces any click listener a binder set on the row's root view.
                view.setOnClickListener {
                    val at = recyclerView.getChildAdapterPosition(view)
                    // A view that is being removed has NO_POSITION (-1), which fails the range
                    // check, so no callback fires.
                    if (at in nodes.indices) onItemClick?.invoke(nodes[at], nodes[at].raw)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    override fun isStickyHeader(position: Int): Boolean = nodes.getOrNull(position)?.raw is StickyHeader
}
