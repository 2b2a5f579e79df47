/*
 * Binds a room or desk search result into a list row with an icon, a title and two actions.
 * Tapping the row opens the resource on a map, either through a SimpleRouter URL or through CXMap,
 * depending on AppConfig.includeJBMap. Tapping the schedule button loads availability from
 * SpacesBus on an io thread and shows a loading indicator meanwhile. Back on the main thread it
 * opens AvailablePopup, whose selection opens SpacesFragment, or it shows a not-available dialog.
 * Listeners and button visibility are set only when the view's context is a BasicActivity.
 */
package com.ixrodex.universal.binder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ixrodex.AppConfig
import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.map.CXMap
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.SpacesFragment
import com.ixrodex.spaces.entities.ResourceEntity
import com.ixrodex.spaces.widget.AvailablePopup
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.bindImage
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.max
import com.infrastructure.common.ext.truncate2Min
import com.infrastructure.widget.dialog.CXDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.universal_search_desks_item.view.*
import org.threeten.bp.ZonedDateTime

class USDesksVH(val view: View) : USBasicVH(view) {
    override fun onBind(item: UniversalSearchData) {
        val entity = item.entity as? ResourceEntity ?: return
        val res =
            if (entity.isRoom()) R.drawable.universal_search_item_room.toString() else R.drawable.universal_search_item_desk.toString()
        view.universal_search_desks_image.apply {
            contentDescription = entity.name ?: ""
            bindImage(res)
        }
        view.universal_search_desks_title.text = entity.name ?: ""
        // Returning here leaves the image and title bound but also skips every listener and
        // visibility call below.
        val activity = view.context as? BasicActivity ?: return
        view.setOnClickListener {
            CxMetrics.tracking(11)
            if (AppConfig.includeJBMap) {
                // The map URL carries externalId as the placemark and buildingExternalId as the
                // venue.
                SimpleRouter.analysisUrl(
                    view.context as BasicActivity,
                    "p_jibestream_map?placemark=${entity.externalId}&venueId=${entity.buildingExternalId}"
                )
            } else {
                CXMap.map()
                    .toRoom(view.context as Activity, entity.externalId ?: "", false)
            }
        }
        view.universal_search_desks_schedule.gone(entity.points?.isNullOrEmpty() != false)
        view.universal_search_desks_schedule.setOnClickListener {
            CxMetrics.tracking(9)
            (if (entity.isRoom()) {
                // The room window runs from now to seven days later in epoch seconds, and integer
                // division truncates, so 1_700_000_000_999 ms becomes 1_700_000_000.
                SpacesBus.rooms().getRoomAvailable(
                    System.currentTimeMillis() / 1000,
                    ZonedDateTime.now().plusDays(7).toEpochSecond(),
                    entity.resourceId ?: ""
                )
            } else {
                // The seat call takes the id first, then the start and end of the window.
                SpacesBus.seats().getSeatAvailable(
                    entity.resourceId ?: "",
                    System.currentTimeMillis() / 1000,
                    ZonedDateTime.now().max().toEpochSecond()
                )
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe shows the loader, and doFinally closes it after success, error
                    // or disposal; AutoDispose ties the request to the activity lifecycle.
                    activity.showLoading(false)
                }
                .doFinally {
                    activity.closeLoading()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe({ response ->
                    if (response.data != null) {
                        // The data goes through decorateTo with the entity before the popup
                        // displays it.
                        response.data = response.data!!.apply { decorateTo(entity) }
                        AvailablePopup.popup(
                            activity,
                            response.data!!,
                            ZonedDateTime.now().truncate2Min()
                        ){ entity ->
                            CxMetrics.tracking(10)
                            SpacesFragment.instance().apply {
                                // The callback entity is the popup's selection, so a desk selects
                                // calendar 1 and anything else selects 0.
                                selectCalendar(if (entity.isDesk()) 1 else 0)
                                activity.start(this)
                            }
                        }
                    } else {
                        // A response with null data gets the same dialog as the error path.
                        CXDialog(activity)
                            .message("${entity.name} is not currently available to book.")
                            .onOK()
                            .show()
                    }
                }, { e ->
                    e.printStackTrace()
                    CXDialog(activity)
                        .message("${entity.name} is not currently available to book.")
                        .onOK()
                        .show()
                })
        }
        // This runs after the points-based call, so resourceId decides the schedule button's final
        // visibility.
        view.universal_search_desks_schedule.gone(entity.resourceId.isNullOrEmpty())
        view.universal_search_desks_find.gone(entity.externalId.isNullOrEmpty())
    }

    companion object {
        /**
         * Inflates without attaching to the parent, leaving attachment to the RecyclerView.
         */
        fun create(parent: ViewGroup) =
            USDesksVH(parent.inflate(R.layout.universal_search_desks_item, false))
    }
}
