/*
 * Turns a seat availability response into ResourceFreeBusyDecorator items, copying code, error and
 * result; a null data list stays null.
 */
package com.ixrodex.spaces.adapter

import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.spaces.entities.adapter.ISeatsAvailableAdapter
import com.ixrodex.spaces.entity.SeatsAvailableEntity

class SeatsAvailableAdapter : ISeatsAvailableAdapter {
    override fun transform(response: ApiResponse<List<SeatsAvailableEntity>>): ApiResponse<List<ResourceFreeBusyDecorator>> {
        return ApiResponse<List<ResourceFreeBusyDecorator>>().apply {
            this.code = response.code
            this.error = response.error
            this.result = response.result
            // The seat's single busy flag fills all five busy-related slots, the last slot is the
            // negation of active, and the busy-interval list is always empty.
            this.data = response.data?.map { entity ->
                ResourceFreeBusyDecorator(
                    mutableListOf(),
                    entity.busy,
                    entity.busy,
                    entity.busy,
                    entity.busy,
                    entity.busy,
                    !entity.active
                ).apply {
                    resourceId = entity.seat_id
                }
            }
        }
    }

}
