/*
 * Appends an online meeting's text, trimmed at both ends, after a blank line to the observed
 * description, treating a null current value as empty; null entities are ignored.
 */
package com.ixrodex.spaces.book

import com.ixrodex.spaces.entities.OnlineMeetingEntity
import com.infrastructure.common.ext.Observer

import io.reactivex.functions.Consumer

class OnlineMeetingTextConsumer(private val withoutTermDesc: Observer<String>) : Consumer<OnlineMeetingEntity> {
    override fun accept(it: OnlineMeetingEntity?) {
        completeDescription(it)
    }

    private fun completeDescription(it: OnlineMeetingEntity?) {
        it ?: return
        withoutTermDesc.set("${withoutTermDesc.get() ?: ""}\n\n${it.text.trimStart().trimEnd()}")
    }
}
