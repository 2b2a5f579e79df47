/*
 * Turns a free/busy API response for rooms into one ResourceFreeBusyDecorator per room, copying
 * code, error and result unchanged. Each busy interval of a room is tested with
 * ResourceFreeBusyDecorator.isBusy against four windows. All four begin at start and end 1800,
 * 3600, 5400 and 7200 later. The collected flags go into the decorator's constructor.
 */
package com.ixrodex.spaces.adapter

import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.spaces.entities.RoomsAvailableEntity
import com.ixrodex.spaces.entities.adapter.IRoomsAvailableAdapter

class RoomsAvailableAdapter : IRoomsAvailableAdapter {
    override fun transform(
        start: Long,
        response: ApiResponse<List<RoomsAvailableEntity>>
    ): ApiResponse<List<ResourceFreeBusyDecorator>> {
        return ApiResponse<List<ResourceFreeBusyDecorator>>().apply {
            this.code = response.code
            this.error = response.error
            this.result = response.result
            // A null data list stays null rather than becoming empty.
            this.data = response.data?.map { entity ->
                var free = false
                var av30 = false
                var av60 = false
                var av90 = false
                var av120 = false

                // A flag becomes true as soon as any one interval makes isBusy return true for its
                // window, and it never goes back to false; a room with no busy_time keeps all four
                // flags false.
                entity.busy_time?.forEach { busyTime ->
                    if (ResourceFreeBusyDecorator.isBusy(
                            start,
                            start + 30 * 60,
                            busyTime.start,
                            busyTime.end
                        )
                    ) {
                        av30 = true
                    }
                    if (ResourceFreeBusyDecorator.isBusy(
                            start,
                            start + 60 * 60,
                            busyTime.start,
                            busyTime.end
                        )
                    ) {
                        av60 = true
                    }
                    if (ResourceFreeBusyDecorator.isBusy(
                            start,
                            start + 90 * 60,
                            busyTime.start,
                            busyTime.end
                        )
                    ) {
                        av90 = true
                    }
                    if (ResourceFreeBusyDecorator.isBusy(
                            start,
                            start + 120 * 60,
                            busyTime.start,
                            busyTime.end
                        )
                    ) {
                        av120 = true
                    }
                }

                // The second argument is true exactly when busy_time has at least one entry; a
                // null busy_time is passed on as an empty list.
                return@map ResourceFreeBusyDecorator(
                    entity.busy_time ?: mutableListOf(),
                    !entity.busy_time.isNullOrEmpty(),
                    av30,
                    av60,
                    av90,
                    av120,
                    free
                ).apply {
                    featureInstances = entity.featureInstances
                    // The id falls back from resourceEmail to placeMarkId to resourceId, and
                    // becomes an empty string when all three are null.
                    this.resourceId =
                        entity.resourceEmail ?: entity.placeMarkId ?: entity.resourceId ?: ""
                }
            }
        }
    }

}
