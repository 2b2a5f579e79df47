/*
 * Builds the campus spaces page from GlobalHelper.meeting: the campus name, a tech cafe button
 * shown only when the meeting has one, a health button gated by its flag, and a list of bookable
 * resources fetched from SpacesBus. Each resource's book button fetches its availability and opens
 * AvailablePopup. The popup's callback and the my-bookings button both route to P_MY_BOOKINGS with
 * a tab index. A tab set through selectCalendar before the view exists is opened once the view is
 * created.
 */
package com.ixrodex.spaces

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.max
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.truncate2Min
import com.infrastructure.widget.dialog.CXDialog
import com.ixrodex.R
import com.ixrodex.api.entity.showError
import com.ixrodex.api.entity.subscribe
import com.ixrodex.main.source.meetings.entities.showDeskButton
import com.ixrodex.main.source.meetings.entities.showRoomButton
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.spaces.entities.ResourceEntity
import com.ixrodex.spaces.widget.AvailablePopup
import com.ixrodex.special.health.HealthFromHelper
import com.ixrodex.special.health.api.HealthFromApi
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.widget.CButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.ZonedDateTime

/**
 * The campus's spaces: its rooms and desks to book (each through the availability popup), the
 * tech cafe, the health form, and my bookings.
 */
class SpacesFragment : BasicFragment() {
    /**
     * Null while no tab is pending. It is also the tab that the my-bookings button opens, and 0 is
     * used when it is unset.
     */
    private var calendarTab: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.spaces_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val meeting = GlobalHelper.meeting
        view.findViewById<TextView>(R.id.spaces_campus).text = view.string(R.string.spaces_Campus, meeting?.name ?: "-")
        view.findViewById<CButton>(R.id.spaces_my_bookings).onClick { openBookings(calendarTab ?: 0) }
        view.findViewById<CButton>(R.id.spaces_tech_cafe).apply {
            val cafe = meeting?.techCafe
            gone(cafe == null)
            onClick {
                SimpleRouter.P_TECH_CAFE.start(basicActivity, bundle = Bundle().apply {
                    putString("name", cafe?.name)
                    putString("resourceIds", cafe?.resourceIds)
                    putString("limit", cafe?.limit.toString())
                    putString("timeslots", cafe?.timeslots)
                    putString("separate", cafe?.separate)
                    putString("unit", cafe?.unit)
                })
            }
        }
        view.findViewById<CButton>(R.id.spaces_health).apply {
            // Hidden unless useHealthMessage is exactly true, so a missing meeting or a missing
            // flag hides it too.
            gone(meeting?.health?.useHealthMessage != true)
            // A form filled in within the day shows its page; else the form is to be filled in.
            onClick {
                // The fetched form itself is not read. Once the call returns,
                // HealthFromHelper.isExpired() alone picks between the confirm page and the
                // P_HEALTH_FROM route.
                HealthFromApi.healthFrom().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .showError(this@SpacesFragment)
                    .subscribe(this@SpacesFragment, {
                        if (HealthFromHelper.isExpired()) HealthFromHelper.toConfirmPage(basicActivity)
                        else SimpleRouter.P_HEALTH_FROM.start(basicActivity)
                    })
            }
        }
        // Uses the default meeting id. Null data is treated as an empty list, which leaves no
        // rows.
        SpacesBus.resources().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .showError(this)
            .subscribe(this, { response -> showResources(view, response.data ?: emptyList()) })
        // Posting queues the route on the view's message queue, so it starts after onViewCreated
        // returns; calendarTab stays set afterwards.
        calendarTab?.let { tab -> view.post { openBookings(tab) } }
    }

    private fun showResources(view: View, resources: List<ResourceEntity>) {
        val list = view.findViewById<LinearLayout>(R.id.spaces_resources)
        list.removeAllViews()
        // Desks are listed only when the meeting shows the desk button, and every other resource
        // only when it shows the room button.
        resources.filter { if (it.isDesk) GlobalHelper.meeting.showDeskButton() else GlobalHelper.meeting.showRoomButton() }
            .forEach { resource ->
                val row = requireContext().inflate(R.layout.spaces_resource_item, list)
                row.findViewById<TextView>(R.id.spaces_resource_name).text = resource.name
                row.findViewById<TextView>(R.id.spaces_resource_location).text =
                    row.string(R.string.spaces_building_floor, resource.buildingName ?: "-", resource.floorName ?: "-")
                row.findViewById<CButton>(R.id.spaces_resource_book).onClick { checkAvailability(resource) }
                list.addView(row)
            }
        view.findViewById<TextView>(R.id.spaces_resources_empty).gone(list.childCount > 0)
    }

    /** A room's week or a desk's day ahead, then the popup to book it. */
    private fun checkAvailability(resource: ResourceEntity) {
        // One timestamp serves both the query window and the popup's start. isHourlyBooking, not
        // isDesk, picks the calendar: an hourly resource checked at 10:00 gets the room free/busy
        // until 10:00 seven days later, in epoch seconds. Other resources query seat availability
        // from now to now.max().
        val now = ZonedDateTime.now()
        (if (resource.isHourlyBooking) SpacesBus.rooms().getRoomAvailable(now.toEpochSecond(), now.plusDays(7).toEpochSecond(), resource.resourceId ?: "")
        else SpacesBus.seats().getSeatAvailable(resource.resourceId ?: "", now.toEpochSecond(), now.max().toEpochSecond()))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .showError(this)
            .subscribe(this, { response ->
                val data = response.data
                // With no availability entry the resource cannot be booked here, so a dialog names
                // it instead of opening the popup.
                if (data == null) {
                    CXDialog(basicActivity).message(getString(R.string.spaces_not_bookable, resource.name)).onOK().show()
                } else {
                    data.decorateTo(resource)
                    // The popup's callback opens my bookings on tab 1 for a desk and on tab 0
                    // otherwise.
                    AvailablePopup.popup(basicActivity, data, now.truncate2Min()) { openBookings(if (it.isDesk) 1 else 0) }
                }
            })
    }

    /** Opens my bookings on the meetings (0) or desks (1) page. */
    private fun openBookings(tab: Int) {
        SimpleRouter.P_MY_BOOKINGS.start(basicActivity, bundle = Bundle().apply { putInt("tab", tab) })
    }

    /** Shows my bookings on the meetings (0) or desks (1) page once this page is shown. */
    fun selectCalendar(tab: Int) {
        // Only stores the tab; it takes effect at the next onViewCreated or the next my-bookings
        // tap.
        calendarTab = tab
    }

    companion object {
        fun instance() = SpacesFragment()
    }
}
