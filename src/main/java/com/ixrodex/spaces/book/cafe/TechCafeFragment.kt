/*
 * Lets a user book a slot at a cafe resource in three steps: pick a day, pick a free time, then
 * book it. Picking a day fetches busy periods for every id in the comma-separated resourceIds
 * through TechCafeApi. The first resource that leaves any free slot becomes mSelectedResource, and
 * its free slots fill mTimeslot. The time button only reads mTimeslot. The book button sends
 * mSelectedTime and mSelectedResource to insertRoomEvent and then shows a confirmation that routes
 * to the appointment list. Choosing a new day clears the time, the slots and the resource, so the
 * steps must run in that order.
 */
package com.ixrodex.spaces.book.cafe

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixrodex.R
import com.ixrodex.api.entity.showError
import com.ixrodex.api.entity.toApiEntity
import com.ixrodex.rami.onClick
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.spaces.SpacesBus
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.entities.ResourceFreeBusyDecorator
import com.ixrodex.widget.CButton
import com.ixrodex.widget.wheel.date.DateSelector
import com.ixrodex.widget.wheel.selector.CXPickerSelector
import com.ixrodex.utils.GlobalHelper
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.isInteger
import com.infrastructure.common.ext.max
import com.infrastructure.common.ext.min
import com.infrastructure.common.ext.plusDays
import com.infrastructure.common.ext.plusHours
import com.infrastructure.common.ext.plusMinutes
import com.infrastructure.common.ext.setDimAmount
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.toEpochMilli
import com.infrastructure.common.ext.transparentBackground
import com.infrastructure.common.ext.truncate2Day
import com.infrastructure.common.ext.truncate2Hours
import com.infrastructure.common.ext.isSameDay
import com.infrastructure.common.ext.width
import com.infrastructure.logger.Logger
import com.infrastructure.widget.dialog.CXDialog
import com.infrastructure.widget.dialog.onOK
import com.infrastructure.widget.picker.WheelView
import com.uber.autodispose.autoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Keeps the chosen day, chosen slot, candidate slots and chosen resource id as instance state,
 * shared by the three click handlers.
 */
class TechCafeFragment : BasicFragment() {
    companion object {
        private const val CAFE_TECH_RESOURCE_NAME = "CAFE_TECH_RESOURCE_NAME"
        private const val CAFE_TECH_RESOURCE_IDS = "CAFE_TECH_RESOURCE_ID"
        private const val CAFE_TECH_DATES_LIMIT = "CAFE_TECH_RESOURCE_LIMIT"
        private const val CAFE_TECH_TIMESLOT_LIMIT = "CAFE_TECH_TIMESLOT_LIMIT"
        private const val CAFE_TECH_SEPARATE = "CAFE_TECH_SEPARATE"
        private const val CAFE_TECH_UNIT = "CAFE_TECH_UNIT"

        /**
         * Builds the arguments Bundle. Keys that are left out fall back to the defaults read in
         * onViewCreated: 13 stored days, a window of 0–24 hours, a step of 60 minutes and a length
         * of 45 minutes.
         */
        fun instance(
            name: String?, resourceIds: String, limit: Int = -1, timeslots: Array<Pair<Int, Int>> = arrayOf(),
            separate: String?, unit: String?
        ): TechCafeFragment {
            val bundle = Bundle()
            name?.let { bundle.putString(CAFE_TECH_RESOURCE_NAME, it) }
            bundle.putString(CAFE_TECH_RESOURCE_IDS, resourceIds)
            if (limit > 0) {
                // Stored as one less than given, and the appointment route adds the one back. For
                // example, limit 14 is stored as 13, and 13 is also the default when no limit is
                // passed.
                bundle.putInt(CAFE_TECH_DATES_LIMIT, limit - 1)
            }
            if (timeslots.isNotEmpty()) {
                bundle.putSerializable(CAFE_TECH_TIMESLOT_LIMIT, timeslots)
            }
            // Only strings that pass isInteger are stored, so any other value of separate or unit
            // leaves the default in place.
            if (separate.isInteger()) bundle.putInt(CAFE_TECH_SEPARATE, separate!!.toInt())
            if (unit.isInteger()) bundle.putInt(CAFE_TECH_UNIT, unit!!.toInt())
            val fragment = TechCafeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only in the date picker's onDone as date.min(). A null value makes the time and book
     * buttons show a dialog instead of going on.
     */
    private var mSelectedDate: ZonedDateTime? = null
    /**
     * Start and end of the slot picked in the wheel. It is reset to null whenever a new day is
     * chosen.
     */
    private var mSelectedTime: Pair<ZonedDateTime, ZonedDateTime>? = null
    /**
     * Free slots for the chosen day. They are filled inside the freeBusy callback and cleared at
     * the start of every date pick.
     */
    private val mTimeslot = arrayListOf<Pair<ZonedDateTime, ZonedDateTime>>()
    /**
     * Resource id sent with the booking. An empty value means no resource has been found for the
     * current day.
     */
    private var mSelectedResource = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spaces_book_tech_cafe, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resourceName = arguments?.getString(CAFE_TECH_RESOURCE_NAME) ?: "UNKNOWN"
        val resourceIds = arguments?.getString(CAFE_TECH_RESOURCE_IDS) ?: ""
        // Offset in days from today to the last day the picker allows. The default 13 matches a
        // limit of 14 passed to instance.
        val limitNum = arguments?.getInt(CAFE_TECH_DATES_LIMIT, 13) ?: 13
        // Each pair is a start hour and an end hour, measured from the day's base. Without
        // timeslots the whole day, (0, 24), is allowed.
        val timeslotLimit = arguments?.getSerializable(CAFE_TECH_TIMESLOT_LIMIT) as Array<Pair<Int, Int>>?
            ?: arrayOf(Pair(0, 24))
        //დაყოფა
        val separate = arguments?.getInt(CAFE_TECH_SEPARATE, 60) ?: 60
        //length of a booked slot, in minutes
        val unit = arguments?.getInt(CAFE_TECH_UNIT, 45) ?: 45
        //nothing to book, go back
        if (resourceIds.isEmpty()) {
            // An empty id list means the freeBusy query has nothing to ask for, so the fragment is
            // popped before any view is wired.
            pop()
            return
        }
        view.findViewById<TextView>(R.id.spaces_book_tech_cafe_location).text = resourceName
        view.findViewById<CButton>(R.id.spaces_book_tech_cafe_date).onClick {
            //timezone
            val timezone = GlobalHelper.getMeeting()?.timezone
            //current time
            var maxDateTime = timezone?.run { ZonedDateTime.now(ZoneId.of(timezone)) } ?: ZonedDateTime.now()
            //min
            var minDateTime = timezone?.run { ZonedDateTime.now(ZoneId.of(timezone)) } ?: ZonedDateTime.now()
            //check
            var checked = false
            // Compares whole hours only, with both ends inclusive. With the window (9, 12), 12:40
            // still counts as inside because its hour is 12.
            for ((start, end) in timeslotLimit) {
                if (start <= minDateTime.hour && end >= minDateTime.hour) {
                    checked = true
                }
            }
            if (!checked) {
                // When the current hour is outside every window, today cannot be picked and the
                // earliest day becomes the next one.
                minDateTime = minDateTime.truncate2Day().plusDays(1)
            }
            // The picker runs from minDateTime to limitNum days after now. If no day was chosen
            // yet, it starts on minDateTime.
            DateSelector().start(minDateTime)
                .end(maxDateTime.plusDays(limitNum).min())
                .selected(mSelectedDate ?: minDateTime)
                .onDone { date ->
                    mTimeslot.clear()
                    // The old slot and its list belong to the old day, so they are dropped before
                    // the new query runs.
                    mSelectedTime = null
                    view.findViewById<CButton>(R.id.spaces_book_tech_cafe_time).setReversal(false)
                    view.findViewById<TextView>(R.id.spaces_book_tech_cafe_time_selected).setText(R.string.spaces_book_tech_cafe_no_time_selected)
                    view.findViewById<ImageView>(R.id.spaces_book_tech_cafe_time_status).setImageResource(R.drawable.spaces_book_tech_cafe_no_selected)

                    // Cleared so that a booking cannot go to a resource found for an earlier day
                    // while the new query is still pending or has failed.
                    mSelectedResource = ""
                    mSelectedDate = date.min()
                    view.findViewById<CButton>(R.id.spaces_book_tech_cafe_date).setReversal(true)
                    view.findViewById<ImageView>(R.id.spaces_book_tech_cafe_date_status).setImageResource(R.drawable.spaces_book_tech_cafe_selected)
                    view.findViewById<TextView>(R.id.spaces_book_tech_cafe_date_selected).text = mSelectedDate?.format(DateTimeFormatter.ofPattern("EEEE dd MMMM"))
                        ?: ""
                    //დრო
                    maxDateTime = timezone?.run { ZonedDateTime.now(ZoneId.of(timezone)) } ?: ZonedDateTime.now()
                    // For today the scan starts from maxDateTime.truncate2Hours() rather than the
                    // day's base, so hours already past are not offered.
                    val freeBusyStartTime = if (mSelectedDate!!.isSameDay(maxDateTime)) {
                        maxDateTime.truncate2Hours()
                    } else {
                        mSelectedDate!!.min()
                    }
                    // Asks for busy periods of every comma-separated id over one day from
                    // freeBusyStartTime. TechCafeApi returns them in epoch milliseconds.
                    TechCafeApi().freeBusy(freeBusyStartTime.toEpochMilli(), freeBusyStartTime.max().toEpochMilli(), resourceIds.split(","))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { showLoading() }
                        .doFinally { closeLoading() }
                        .autoDispose(AndroidLifecycleScopeProvider.from(lifecycle))
                        .subscribe({ data ->
                            if (data != null) {
                                // first resource that leaves at least one free timeslot
                                data.find { decorator ->
                                    val busy = decorator.busy_time.map { it.start to it.end }
                                    // Walks candidate starts in steps of separate minutes until
                                    // the next day. mTimeslot is shared by all decorators and only
                                    // grows, so find stops at the first decorator that added any
                                    // slot. A resource with no free slot leaves the list empty,
                                    // and the next resource is tried.
                                    var minStart = freeBusyStartTime
                                    while (minStart.isBefore(mSelectedDate!!.plusDays(1).min())) {
                                        val minEnd = minStart.plusMinutes(separate)
                                        //timeslot
                                        //and in the selected timeslot
                                        var isInTimeslot = false
                                        for ((start, end) in timeslotLimit) {
                                            //timeslot start date
                                            val lStart = date.min().plusHours(start).toEpochSecond()
                                            //timeslot end date
                                            val lEnd = date.min().plusHours(end).toEpochSecond()
                                            val lMinStart = minStart.toEpochSecond()
                                            // A candidate must start and end, both inclusive,
                                            // inside one window, with the end taken at start plus
                                            // separate. With the window (9, 12) and separate 60,
                                            // 11:00–12:00 passes and 12:00–13:00 fails.
                                            if (lStart <= lMinStart && lEnd >= lMinStart) {
                                                val lMinEnd = minEnd.toEpochSecond()
                                                if (lStart <= lMinEnd && lEnd >= lMinEnd) {
                                                    isInTimeslot = true
                                                }
                                            }
                                        }
                                        //timeslot
                                        if (isInTimeslot) {
                                            //busy at slot start or end
                                            var busyChecked = false
                                            for ((start, end) in busy) {
                                                // Any overlap blocks the slot, also a busy period
                                                // lying inside it; one that only touches it does
                                                // not. For example, busy 09:00–10:00 does not
                                                // block 10:00–11:00.
                                                if (start < minEnd.toEpochMilli() && end > minStart.toEpochMilli()) {
                                                    busyChecked = true
                                                }
                                            }
                                            if (!busyChecked) {
                                                // The stored slot lasts unit minutes, while the
                                                // window and busy checks use separate minutes. With
                                                // 60 and 45, a free 10:00 start is offered as
                                                // 10:00–10:45.
                                                mTimeslot.add(Pair(minStart, minStart.plusMinutes(unit)))
                                            }
                                        }
                                        //next slot
                                        minStart = minEnd
                                    }
                                    mTimeslot.isNotEmpty()
                                }?.run {
                                    //room id
                                    mSelectedResource = if (resourceId.isNullOrEmpty()) {
                                        // A decorator without its own id falls back to the first
                                        // id in the list.
                                        Logger.i("The resource id empty, please check the backend API. resourceIds:$resourceIds")
                                        resourceIds.split(",").firstOrNull() ?: ""
                                    } else {
                                        resourceId!!
                                    }
                                }
                            }
                        }, { throwable ->
                            throwable.printStackTrace()
                            // On failure mSelectedResource stays empty and mTimeslot stays empty,
                            // so the time button then reports that no time is available.
                            toast(getString(R.string.network_unknown_issues))
                        })
                }.build(requireContext()).show()
        }
        view.findViewById<CButton>(R.id.spaces_book_tech_cafe_time).onClick {
            // The date check comes first, because mTimeslot is only meaningful once a day has been
            // chosen.
            if (nonSelectedDate(view)) return@onClick
            if (nonAvailableTime(view)) return@onClick
            CXPickerSelector<Pair<ZonedDateTime, ZonedDateTime>>(basicActivity)
                .items(mTimeslot, WheelView.IWheelData2Text<Pair<ZonedDateTime, ZonedDateTime>> { timeslot ->
                    val pattern = DateTimeFormatter.ofPattern("h:mm a")
                    // Labels each wheel row with the slot's start and end in 12-hour form, for
                    // example "10:00 AM to 10:45 AM".
                    timeslot.first.format(pattern) + " to " + timeslot.second.format(pattern)
                }).selected(mSelectedTime)
                .onItemSelected { it ->
                    mSelectedTime = it
                    val pattern = DateTimeFormatter.ofPattern("h:mm a")
                    val start = it.first.format(pattern)
                    val end = it.second.format(pattern)
                    view.findViewById<TextView>(R.id.spaces_book_tech_cafe_time_selected).text = "$start to $end"
                    view.findViewById<ImageView>(R.id.spaces_book_tech_cafe_time_status).setImageResource(R.drawable.spaces_book_tech_cafe_selected)
                    view.findViewById<CButton>(R.id.spaces_book_tech_cafe_time).setReversal(true)
                }
                .show()
        }
        // Booking needs both a day and a slot. The guards show a dialog and stop here otherwise,
        // so the `!!` below only runs after mSelectedTime is known to be non-null.
        view.findViewById<CButton>(R.id.spaces_book_tech_cafe_book).onClick {
            if (nonSelectedDate(view)) return@onClick
            if (nonSelectedTime(view)) return@onClick
            //book the selected slot
            SpacesBus.rooms().insertRoomEvent(ResourceBookDecorator().apply {
                // after and before take the slot's bounds as epoch milliseconds.
                after = mSelectedTime!!.first.toEpochMilli()
                before = mSelectedTime!!.second.toEpochMilli()
                summary = view.string(R.string.spaces_book_tech_cafe_summary)
                resourceId = mSelectedResource
            }, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading() }.doFinally { closeLoading() }
                .showError(this@TechCafeFragment)
                .autoDispose(AndroidLifecycleScopeProvider.from(lifecycle))
                .subscribe({ succeedPopup(resourceName, mSelectedResource, resourceIds, limitNum) }, { it -> toast(it.message ?: "") })
        }

        // Opens the appointment list for the current resource. The list can be opened before any
        // date is picked, in which case the resource id is empty.
        view.findViewById<CButton>(R.id.spaces_book_tech_cafe_my_book).onClick {
            SimpleRouter.P_MY_APPOINTMENT.start(basicActivity, bundle = Bundle().apply {
                putString("resourceId", mSelectedResource)
                putString("resourceIds", resourceIds)
                // Adds back the one removed in instance, so the appointment screen gets the limit
                // that was originally passed.
                putString("limit", (limitNum + 1).toString())
            })
        }
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled, with the day and slot booked. It is
     * reached only from the success path of the book button, after both guards have passed.
     * Closing it dismisses the dialog, pops this fragment and opens the appointment list with the
     * same resource data as the my-book button.
     */
    private fun succeedPopup(name: String, resourceId: String, resourceIds: String, limitNum: Int) {
        // The dialog is shown before its content is set at the end of the method. The background,
        // width and dim helpers act on the window that is already showing.
        val alertDialog = AlertDialog.Builder(basicActivity).setCancelable(false).show()
        val dialog = alertDialog.transparentBackground().width(0.8f).setDimAmount(0.256f)
        val view = basicActivity.inflate(R.layout.spaces_book_tech_cafe_succeeded, null, false)
        view.findViewById<TextView>(R.id.spaces_book_tech_cafe_succeeded_location).text = name
        //date
        val datePattern = DateTimeFormatter.ofPattern("EEEE dd MMMM")
        view.findViewById<TextView>(R.id.spaces_book_tech_cafe_succeeded_date).text = mSelectedDate?.format(datePattern) ?: ""
        //time
        val timePattern = DateTimeFormatter.ofPattern("h:mm a")
        val start = mSelectedTime?.first?.format(timePattern)
        val end = mSelectedTime?.second?.format(timePattern)
        view.findViewById<TextView>(R.id.spaces_book_tech_cafe_succeeded_time).text = "$start to $end"
        view.findViewById<ImageView>(R.id.spaces_book_tech_cafe_succeeded_close).onClick {
            dialog.dismiss()
            // The fragment is popped before routing, so going back from the appointment list does
            // not return to this booking form.
            pop()
            SimpleRouter.P_MY_APPOINTMENT.start(basicActivity, bundle = Bundle().apply {
                putString("resourceId", resourceId)
                putString("resourceIds", resourceIds)
                putString("limit", (limitNum + 1).toString())
            })
        }
        dialog.setContentView(view)
    }

    /**
     * Returns true after showing a dialog when no day is chosen, and callers return at once.
     * Pressing OK reopens the date picker.
     */
    private fun nonSelectedDate(view: View): Boolean {
        if (mSelectedDate == null) {
            CXDialog(basicActivity)
                .message(R.string.spaces_book_tech_cafe_no_date_selected)
                .onOK { dialog ->
                    view.findViewById<CButton>(R.id.spaces_book_tech_cafe_date).performClick()
                    dialog.dismiss()
                }.show()
            return true
        }
        return false
    }

    /**
     * Same pattern as nonSelectedDate for the slot. Pressing OK reopens the time wheel.
     */
    private fun nonSelectedTime(view: View): Boolean {
        if (mSelectedTime == null) {
            CXDialog(basicActivity)
                .message(R.string.spaces_book_tech_cafe_no_time_selected)
                .onOK { dialog ->
                    view.findViewById<CButton>(R.id.spaces_book_tech_cafe_time).performClick()
                    dialog.dismiss()
                }.show()
            return true
        }
        return false
    }

    /**
     * An empty mTimeslot means the chosen day has no free slot on any resource, or the query
     * failed. Pressing OK reopens the date picker, not the time wheel, so the user can choose
     * another day.
     */
    private fun nonAvailableTime(view: View): Boolean {
        if (mTimeslot.isEmpty()) {
            CXDialog(basicActivity)
                .message(R.string.spaces_book_tech_cafe_no_available)
                .onOK { dialog ->
                    view.findViewById<CButton>(R.id.spaces_book_tech_cafe_date).performClick()
                    dialog.dismiss()
                }.show()
            return true
        }
        return false
    }

    /**
     * Wraps the rooms free/busy call. It handles the unit change between the service's epoch
     * seconds and the epoch milliseconds used by the fragment.
     */
    class TechCafeApi {
        /**
         * timeMin and timeMax are in epoch milliseconds and are divided by 1000 for the request.
         * The busy periods in the result are returned in milliseconds.
         */
        fun freeBusy(timeMin: Long, timeMax: Long, ids: List<String>): Single<List<ResourceFreeBusyDecorator>> {
            return SpacesBus.rooms().getRoomsAvailable(
                timeMin / 1000,
                timeMax / 1000,
                ids
            ).toApiEntity().map {
                // Changes each busy period in place from seconds to milliseconds. The overlap test
                // in the fragment compares these values with toEpochMilli.
                for (decorator in it) {
                    decorator.busy_time.forEach { busy ->
                        busy.start = busy.start * 1000
                        busy.end = busy.end * 1000
                        // Marks the resource busy within 30, 60, 90 or 120 minutes of timeMin when
                        // any busy period matches that range under isBusy. These flags are only
                        // ever set to true here.
                        if (ResourceFreeBusyDecorator.isBusy(timeMin, timeMin + 30 * 60 * 1000, busy.start, busy.end)) {
                            decorator.busy30 = true
                        }
                        if (ResourceFreeBusyDecorator.isBusy(timeMin, timeMin + 60 * 60 * 1000, busy.start, busy.end)) {
                            decorator.busy60 = true
                        }
                        if (ResourceFreeBusyDecorator.isBusy(timeMin, timeMin + 90 * 60 * 1000, busy.start, busy.end)) {
                            decorator.busy90 = true
                        }
                        if (ResourceFreeBusyDecorator.isBusy(timeMin, timeMin + 120 * 60 * 1000, busy.start, busy.end)) {
                            decorator.busy120 = true
                        }
                    }
                }
                it
            }.subscribeOn(Schedulers.io())
        }
    }
}
