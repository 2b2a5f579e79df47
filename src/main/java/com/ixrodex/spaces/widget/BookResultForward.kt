/*
 * Adapts a booking callback that receives a ResourceBookDecorator into one that reports the stored
 * ResourceFreeBusyDecorator instead.
 */
package com.ixrodex.spaces.widget

import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator

class BookResultForward(
        private val onResult: (ResourceFreeBusyDecorator) -> Unit,
        private val decorator: ResourceFreeBusyDecorator
) : (ResourceBookDecorator) -> Unit {

    /**
     * The booked resource argument is ignored; onResult always receives the decorator given at
     * construction.
     */
    override fun invoke(resource: ResourceBookDecorator) {
        onResult(decorator)
    }
}
