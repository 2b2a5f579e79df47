/*
 * Reacts to a booking API response by playing the booked animation for the resource's name, then
 * calling onResult from the animation callback.
 */
package com.ixrodex.spaces.widget

import android.view.View
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.google.gson.JsonObject
import io.reactivex.functions.Consumer

class BookedConsumer<T>(
        private val view: View,
        private val resource: ResourceFreeBusyDecorator,
        private val onResult: () -> Unit
) : Consumer<ApiResponse<JsonObject>> {
    override fun accept(t: ApiResponse<JsonObject>?) {
        // The response body is not read, and name must be non-null or !! throws.
        val resourceName = resource.name!!
        AvailablePopup.bookedAnim(view, resourceName) {
            onResult()
        }
    }
}
