/*
 * Shows the detail screen for one booked room or desk, built from a ResourceBookDecorator passed
 * in through the fragment arguments. instance packs the entity and an optional tech-cafe flag into
 * a Bundle, and onViewCreated unpacks them and hands off to binder. binder fills the views, shows
 * or hides them by which fields are present and by whether the current user is the organizer, and
 * wires the go, edit and cancel buttons. Edit opens BookFragment and cancel deletes the
 * reservation through SpacesBus, and both leave this screen with pop once they succeed.
 */
package com.ixrodex.spaces.booked.detail

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrodex.AppConfig
import com.ixrodex.CxMetrics
import com.ixrodex.R
import com.ixrodex.api.entity.ApiResponse
import com.ixrodex.browser.view.FULL_WEBVIEW_HEADER2
import com.ixrodex.browser.view.baseConfig
import com.ixrodex.browser.view.bg2Transparent
import com.ixrodex.map.CXMap
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.book.BookFragment
import com.ixrodex.spaces.entities.ParticipantsEntity
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.participants.ParticipantsAdapter
import com.ixrodex.utils.ext.NoUnderLine
import com.infrastructure.common.DeviceUtils
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.bindImage
import com.infrastructure.common.ext.color
import com.infrastructure.common.ext.dimen
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.isSameDay
import com.infrastructure.common.ext.string
import com.infrastructure.common.onCancel
import com.infrastructure.common.onOK
import com.infrastructure.common.safeShow
import com.infrastructure.widget.dialog.CXDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.spaces_bookings_room_detail.view.*

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class RoomDetailFragment : BasicFragment() {

    companion object {
        private const val CALENDAR_EVENT_ENTITY = "CALENDAR_EVENT_ENTITY"
        private const val CALENDAR_EVENT_TYPE = "CALENDAR_EVENT_TYPE"
        /**
         * When isTechCafe is null the key is left out of the Bundle, so onViewCreated reads false
         * for it.
         */
        fun instance(entity: ResourceBookDecorator, isTechCafe: Boolean? = null): RoomDetailFragment {
            return RoomDetailFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(CALENDAR_EVENT_ENTITY, entity)
                isTechCafe?.let { bundle.putBoolean(CALENDAR_EVENT_TYPE, it) }
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spaces_bookings_room_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an entity there is nothing to show, so the fragment pops itself before any view
        // is bound.
        val entity = arguments?.getParcelable<ResourceBookDecorator>(CALENDAR_EVENT_ENTITY)
        if (entity == null) {
            pop()
            return
        }
        val isTechCafe = arguments?.getBoolean(CALENDAR_EVENT_TYPE) ?: false
        // Editing and cancelling are allowed only when the organizer is the current user; a null
        // organizer or null isSelf counts as not editable.
        binder(entity.organizer?.isSelf == true, entity, view, isTechCafe)
    }

    private fun binder(editable: Boolean, entity: ResourceBookDecorator, view: View, isTechCafe: Boolean) {
        val isDesk = entity.isDesk
        // The header gets the booked color only when the entity has no error and has a map id, and
        // the disabled color otherwise.
        if (!entity.error && !entity.externalId.isNullOrEmpty()) {
            view.spaces_bookings_room_detail_header.setBackgroundColor(view.context.color(R.color.spaces_bookings_header))
        } else {
            view.spaces_bookings_room_detail_header.setBackgroundColor(view.context.color(R.color.spaces_disable))
        }
        if (!entity.image.isNullOrEmpty()) {
            // 16:9 image area across the full screen width
            view.spaces_bookings_room_detail_image.run {
                layoutParams = layoutParams.apply {
                    // Integer division runs first, so a 1080 px wide screen gives 1080 / 16 = 67,
                    // then 67 * 9 = 603 px tall.
                    height = DeviceUtils.screenWidth / 16 * 9
                }
            }
            view.spaces_bookings_room_detail_image.bindImage(entity.image)
        }
        view.spaces_bookings_room_detail_image.gone(entity.image.isNullOrEmpty())

        view.spaces_bookings_room_detail_icon.setImageResource(
            if (isDesk) R.drawable.spaces_book_desk_available else R.drawable.spaces_book_room_available)
        view.spaces_bookings_room_detail_name.text = entity.name ?: view.string(R.string.spaces_calendar_no_room_assignment)
        view.spaces_bookings_room_detail_room.text =
            if (isDesk) view.string(R.string.spaces_Desk, entity.name ?: "")
            else view.string(R.string.spaces_Room, entity.name ?: "")
        view.spaces_bookings_room_detail_room.NoUnderLine()
        // The "Room" or "Desk" label is hidden when there is no name, while the name field above
        // falls back to the no-room text.
        view.spaces_bookings_room_detail_room.gone(entity.name.isNullOrEmpty())
        view.spaces_bookings_room_detail_location.text = view.context.getString(
            R.string.spaces_building_floor,
            if (entity.buildingName.isNullOrEmpty()) "-" else entity.buildingName,
            if (entity.floorName.isNullOrEmpty()) "-" else entity.floorName)
        // A non-empty externalId marks the booking as placed on the map: the summary gets the
        // has-room color and the go button opens the map.
        if (!entity.externalId.isNullOrEmpty()) {
            view.spaces_bookings_room_detail_summary.setTextColor(view.context.color(R.color.spaces_calendar_title_button_has_room))
            view.spaces_bookings_room_detail_go.setOnClickListener {
                CxMetrics.tracking(111, entity.summary + entity.name, "Go")
                if (AppConfig.includeJBMap) {
                    // With includeJBMap set, the room is opened through a routed URL whose
                    // placemark is externalId and whose venueId is buildingExternalId.
                    SimpleRouter.analysisUrl(view.context as BasicActivity, "p_jibestream_map?placemark=" + entity.externalId + "&venueId=" + entity.buildingExternalId)
                } else {
                    CXMap.map().toRoom(view.context as Activity,
                        entity.externalId ?: "",
                        false,
                        if (entity.buildingExternalId.isNullOrEmpty()) CXMap.mAppId else entity.buildingExternalId!!)
                }
            }
        } else {
            view.spaces_bookings_room_detail_summary.setTextColor(view.context.color(R.color.spaces_calendar_title_button_no_room))
        }
        view.spaces_bookings_room_detail_location.gone(entity.buildingName.isNullOrEmpty() && entity.floorName.isNullOrEmpty())
        view.spaces_bookings_room_detail_go.gone(entity.externalId.isNullOrEmpty())

        view.spaces_bookings_room_detail_desc.gone(entity.description.isNullOrEmpty())
        view.spaces_bookings_room_detail_edit.gone(!editable)
        view.spaces_bookings_room_detail_cancel.text = if (isDesk) requireContext().string(R.string.spaces_Cancel_Desk) else requireContext().string(R.string.spaces_Cancel_Meeting)
        view.spaces_bookings_room_detail_cancel.gone(!editable)
        // The button row is hidden only when the booking is neither editable nor on the map, since
        // either the go button or the edit and cancel buttons may still need it.
        view.spaces_bookings_btn_layout.gone(!editable && entity.externalId.isNullOrEmpty())

        view.spaces_bookings_room_detail_summary.text = entity.summary
        val after = ZonedDateTime.ofInstant(Instant.ofEpochMilli(entity.after), ZoneId.systemDefault())
        val before = ZonedDateTime.ofInstant(Instant.ofEpochMilli(entity.before), ZoneId.systemDefault())
        // Both times are shown in the system time zone, with month, day, 12-hour time and the
        // am/pm marker.
        val range = if (after.isSameDay(before)) {
            "${after.format(DateTimeFormatter.ofPattern("MMM dd ',' h:mm a"))} to ${before.format(DateTimeFormatter.ofPattern("MMM dd ',' h:mm a"))}"
        } else {
            val formatter = DateTimeFormatter.ofPattern("MMM dd, h:mm a")
            "${after.format(formatter)} to ${before.format(formatter)}"
        }
        // Lowercase am and pm markers are turned into uppercase before display.
        view.spaces_bookings_room_detail_timeframe.text = range.replace("am", "AM").replace("pm", "PM")
        view.spaces_bookings_room_detail_campus.gone(entity.externalId.isNullOrEmpty())
        view.spaces_bookings_room_detail_campus.text = view.context.getString(R.string.spaces_Campus, entity.campusName ?: "-")

        view.spaces_bookings_room_detail_edit.setOnClickListener {
            CxMetrics.tracking(113, entity.summary ?: "")
            // When the activity is not a BasicActivity or the booking is not editable, an
            // uneditable notice is shown in place of the booking screen.
            if (lifecycleActivity is BasicActivity && editable) {
                start(BookFragment.instance(true, entity, isTechCafe).apply {
                    onBookedResult {
                        // After the edited booking is saved, this detail screen is popped so the
                        // stale data is not left on top.
                        this@RoomDetailFragment.pop()
                    }
                })
            } else {
                AlertDialog.Builder(view.context)
                    .setMessage(R.string.spaces_calendar_uneditable)
                    .onOK { }
                    .onCancel()
                    .safeShow(this@RoomDetailFragment)
            }
        }
        view.spaces_bookings_room_detail_cancel.setOnClickListener {
            CXDialog(basicActivity).message(
                if (editable) R.string.spaces_detail_cancel_confirm else R.string.spaces_detail_decline_confirm).onCancel().onOK {
                CxMetrics.tracking(112, entity.summary ?: "", "Cancel")
                // A missing reservationId is sent as an empty string; the loading view opens on
                // subscribe and closes in doFinally on success or error, and AutoDispose ends the
                // call with this fragment's lifecycle.
                SpacesBus.rooms()
                    .deleteRoomEvent(entity.reservationId ?: "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showLoading(false) }
                    .doFinally { closeLoading() }
                    .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this@RoomDetailFragment)))
                    .subscribe(Consumer<ApiResponse<String?>> {
                        // The screen is popped only when the response reports success; a failed
                        // response leaves it open without a message, and a thrown error shows a
                        // network toast.
                        if (it.isSucceeded) pop()
                    }, Consumer<Throwable> { toast(getString(R.string.network_unknown_issues)) })
                // The dialog closes right away, without waiting for the delete result.
                dismiss()
            }.show()
        }
        view.spaces_bookings_room_detail_participants_layout.gone(isDesk)
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view.spaces_bookings_room_detail_participants.layoutManager = layoutManager
        val attendeesAdapter = ParticipantsAdapter()
        val participants = ArrayList<ParticipantsEntity>()
        // Participants are copied into a new list so that adding the organizer leaves the entity's
        // own list as it was.
        entity.participants?.apply { if (!isEmpty()) participants.addAll(this) }
        entity.organizer?.let { organizer ->
            if (!participants.any { it.attendeeId == organizer.attendeeId }) {
                participants.add(0, organizer)
            }
        }
        attendeesAdapter.setData(participants)
        view.spaces_bookings_room_detail_participants.adapter = attendeesAdapter
        view.spaces_bookings_room_detail_desc.baseConfig()
        view.spaces_bookings_room_detail_desc.bg2Transparent()
        view.spaces_bookings_room_detail_desc.settings.defaultFontSize = requireContext().dimen(R.dimen.font_small)
        // Break the html after each closing div and turn underscore divider divs into horizontal rules
        var sb = FULL_WEBVIEW_HEADER2(entity.description ?: "")
        // Putting a newline after each closing div first means the lazy ".*?" below, which does
        // not match line breaks, stays on one line and so does not merge a plain div before a
        // divider into the same hr.
        sb = sb.replace(Regex("\\<\\/div\\>"), "</div>\n")
        // A div whose text holds a long run of underscores is replaced by a single hr element.
        sb = sb.replace(Regex("\\<div.*?__________*.*?\\<\\/div\\>"), "<hr>")

        view.spaces_bookings_room_detail_desc.loadDataWithBaseURL(null, sb, "text/html", "utf-8", null)
    }

    /**
     * Returns every substring of str that matches regex, in order, so str "a1b22" with regex
     * "\\d+" gives ["1", "22"]. A null or empty str gives an empty list, and a null or empty regex
     * returns str whole as the only entry.
     */
    private fun getAllSatisfyStr(str: String?, regex: String?): java.util.ArrayList<String> {
        val sb = java.util.ArrayList<String>()
        if (!str.isNullOrEmpty()) {
            if (regex.isNullOrEmpty()) {
                sb.add(str)
                return sb
            }
            val matcher = java.util.regex.Pattern.compile(regex).matcher(str)
            while (matcher.find()) {
                sb.add(matcher.group())
            }
        }
        return sb
    }
}
