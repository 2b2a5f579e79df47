/*
 * A single shared callback that accepts a decorator result and does nothing.
 */
package com.ixrodex.spaces.widget

import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator

internal object IgnoreDecorator : (ResourceFreeBusyDecorator) -> Unit {
    override fun invoke(decorator: ResourceFreeBusyDecorator) {}
}
