/*
 * Shows the user's bookings in a pager of one or two child pages: a rooms list, and either a
 * rooms-to-desks list or a seats list. Tabs switch between the pages, and a date strip picks the
 * day. onCreateView builds the pages, and onViewCreated fills the header and the date strip. Every
 * day pick, tab switch, pull-to-refresh or return to view ends in notifyChangeData, which asks
 * each page that implements IBookings to load the chosen day. Results from the desk-style page are
 * merged into day ranges and turned into mDeskDatesArray, the days the strip offers on the desk
 * tab. mSelectedDate is the state shared by all these paths.
 */
package com.ixrodex.spaces.booked

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrodex.AppConfig
import com.ixrodex.R
import com.ixrodex.main.source.meetings.entities.showDeskButton
import com.ixrodex.main.source.meetings.entities.showRoomButton
import com.ixrodex.spaces.booked.list.BookedRooms2DesksFragment
import com.ixrodex.spaces.booked.list.BookedRoomsFragment
import com.ixrodex.spaces.booked.list.BookedSeatsFragment
import com.ixrodex.spaces.booked.list.IBookings
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.spaces.widget.FixedTabLayout
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.ext.updateCase
import com.ixrodex.widget.viewpager.FadePageTransformer
import com.ixrodex.widget.viewpager.ViewPagerScroller
import com.google.android.material.tabs.TabLayout
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.TextCase
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.lastOrNull
import com.infrastructure.common.ext.max
import com.infrastructure.common.ext.min
import com.infrastructure.common.ext.plusDays
import com.infrastructure.common.ext.put
import com.infrastructure.common.ext.removeLast
import com.infrastructure.common.ext.string
import com.infrastructure.common.ext.toEpochMilli
import com.infrastructure.common.ext.toZonedDateTime
import com.infrastructure.common.ext.isSameDay
import com.infrastructure.common.ext.visible
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.uber.autodispose.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class BookedFragment : BasicFragment() {

    /**
     * Built anew in each onCreateView. PageAdapter holds the same list, so notifyChangeData
     * reaches the pages through mPageAdapter.pages.
     */
    private lateinit var mPages: ArrayList<BasicFragment>
    private lateinit var mPageAdapter: PageAdapter
    /**
     * Replaced on every resetDateSelectorAdapter call that gets a non-empty list, and only the
     * newest instance's listener writes mSelectedDate.
     */
    private lateinit var mDateSelectorAdapter: DateSelectorAdapter
    /**
     * Room tab dates are min() of now and the five days after it. They are computed once when the
     * fragment is constructed, so they stay fixed for its lifetime.
     */
    private val mRoomDatesArray = arrayListOf(
            ZonedDateTime.now().min(),
            ZonedDateTime.now().min().plusDays(1),
            ZonedDateTime.now().min().plusDays(2),
            ZonedDateTime.now().min().plusDays(3),
            ZonedDateTime.now().min().plusDays(4),
            ZonedDateTime.now().min().plusDays(5)
    )
    /**
     * Filled only by notifyChangeData from desk-style results. It is empty until the first such
     * answer, and an empty list hides the date strip.
     */
    internal var mDeskDatesArray = arrayListOf<ZonedDateTime>()

    /**
     * The day whose window notifyChangeData loads. It starts at the first room date and is reset
     * to the first entry of whichever list the strip is given.
     */
    private var mSelectedDate: ZonedDateTime = mRoomDatesArray[0]
    /**
     * True while the desk tab is chosen. After a refresh it decides whether desk dates replace the
     * strip.
     */
    internal var isSelectedSeatsSelection = false

    /**
     * Deferred until the view exists. A position outside mPages skips the tab selection.
     * Auto-refresh then fires the listener set in onViewCreated, which calls
     * notifyChangeData(true).
     */
    fun selectCalendar(position: Int) = runOnViewCreated {
        mPages.getOrNull(position)?.runOnAttached {
            view?.findViewById<TabLayout>(R.id.spaces_bookings_selector)
                    ?.getTabAt(position)?.select()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.spaces_calendar_refresh)
                ?.autoRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The same flag is read again in notifyChangeData. In this mode the rooms page is added
        // and no desk page ever is.
        val isMyAppointment = arguments?.getBoolean(BOOKINGS_MY_APPOINTMENT, false) ?: false
        mPages = arrayListOf<BasicFragment>().also {
            if (GlobalHelper.meeting?.showRoomButton() == true || isMyAppointment) {
                // After recreation the child fragment manager already holds restored pages.
                // Reusing the last one of the matching type keeps the pager from holding a second
                // copy.
                val fragment = with(childFragmentManager.fragments.lastOrNull { it is BookedRoomsFragment }) {
                    this as? BookedRoomsFragment
                }
                it.add(fragment ?: BookedRoomsFragment.instance(isMyAppointment))
            }
            if (GlobalHelper.meeting?.showDeskButton() == true && !isMyAppointment) {
                // This flag picks which desk page is used, so at most one of the two is added.
                if (AppConfig.coverDesksByRooms) {
                    val fragment = with(childFragmentManager.fragments.lastOrNull { it is BookedRooms2DesksFragment }) {
                        this as? BookedRooms2DesksFragment
                    }
                    it.add(fragment ?: BookedRooms2DesksFragment.instance())
                } else {
                    val fragment = with(childFragmentManager.fragments.lastOrNull { it is BookedSeatsFragment }) {
                        this as? BookedSeatsFragment
                    }
                    it.add(fragment ?: BookedSeatsFragment.instance())
                }
            }
        }
        // The child fragment manager is used, so the pages are nested in this fragment.
        mPageAdapter = PageAdapter(mPages, childFragmentManager)

        val view = inflater.inflate(
                R.layout.spaces_bookings_fragment,
                container,
                false
        )

        val pager = view.findViewById<ViewPager>(R.id.spaces_bookings_container)
        pager.setPageTransformer(true, FadePageTransformer())
        val viewPagerScroller = ViewPagerScroller(requireContext(), 512)
        viewPagerScroller.initViewPagerScroll(pager)
        pager.adapter = mPageAdapter

        val selector = view.findViewById<TabLayout>(R.id.spaces_bookings_selector)
        selector.setupWithViewPager(view.findViewById<ViewPager>(R.id.spaces_bookings_container))

        // Tab titles follow only the meeting settings, not isMyAppointment. The listener below
        // compares the chosen title with the My_Desks string to tell the tabs apart.
        val selections = arrayListOf<String>().also {
            if (GlobalHelper.meeting.showRoomButton())
                it.add(requireContext().string(R.string.My_Meetings))
            if (GlobalHelper.meeting?.showDeskButton() == true)
                it.add(requireContext().string(R.string.My_Desks))
        }
        BookingsSelectorAdapter(selector, selections)
                .setSelectedListener { _, it ->
                    if (it == requireContext().string(R.string.My_Desks) || isMyAppointment) {
                        isSelectedSeatsSelection = true
                        // Falls back to today when no desk dates are known yet.
                        // resetDateSelectorAdapter then hides the strip for the empty list.
                        mSelectedDate = mDeskDatesArray.firstOrNull()
                                ?: ZonedDateTime.now().min()
                        // mSelectedDate is already the list's first day, so
                        // resetDateSelectorAdapter finds it present and does not load a second
                        // time.
                        notifyChangeData(false)
                        resetDateSelectorAdapter(view, mDeskDatesArray)
                    } else {
                        isSelectedSeatsSelection = false
                        mSelectedDate = mRoomDatesArray.firstOrNull()
                                ?: ZonedDateTime.now().min()
                        notifyChangeData(false)
                        resetDateSelectorAdapter(view, mRoomDatesArray)
                    }
                }
        selector.addOnTabSelectedListener(
                TabLayout.ViewPagerOnTabSelectedListener(
                        view.findViewById<ViewPager>(R.id.spaces_bookings_container)
                )
        )

        // With a single page the tabs are hidden, since there is nothing to switch.
        view.findViewById<TabLayout>(R.id.spaces_bookings_selector)
                .visible(mPages.size > 1)

        // Select the second page when desks are shown
        if (GlobalHelper.meeting?.showDeskButton() == true) {
            view.findViewById<ViewPager>(R.id.spaces_bookings_container).currentItem = 1
        }


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The weekday enum name, such as MONDAY, goes through Lowercase and then Firstcase. The
        // order matters because Firstcase works on the lowered text.
        view.findViewById<TextView>(R.id.spaces_bookings_day)
                .text = "${ZonedDateTime.now().dayOfWeek.name}, "
        view.findViewById<TextView>(R.id.spaces_bookings_day)
                .updateCase(TextCase.Lowercase)
        view.findViewById<TextView>(R.id.spaces_bookings_day)
                .updateCase(TextCase.Firstcase)
        view.findViewById<TextView>(R.id.spaces_bookings_date)
                .text = "${ZonedDateTime.now().month.name} ${ZonedDateTime.now().dayOfMonth}"
        view.findViewById<TextView>(R.id.spaces_bookings_date)
                .updateCase(TextCase.Lowercase)
        view.findViewById<TextView>(R.id.spaces_bookings_date)
                .updateCase(TextCase.Firstcase)
        // The strip starts on the room dates whatever tab is shown. The tab listener swaps in the
        // desk dates.
        resetDateSelectorAdapter(view, mRoomDatesArray)
        view.findViewById<SmartRefreshLayout>(R.id.spaces_calendar_refresh)
                .setOnRefreshListener {
                    notifyChangeData(true)
                }
    }

    internal fun resetDateSelectorAdapter(view: View?,
                                          dates: ArrayList<ZonedDateTime>) {
        // Without a view there is nothing to update.
        if (view == null) return
        // An empty list hides the strip and leaves mSelectedDate and the previous adapter as they
        // are.
        if (dates.isEmpty()) {
            view.findViewById<FixedTabLayout>(R.id.spaces_bookings_date_selector).gone()
            return
        } else
            view.findViewById<FixedTabLayout>(R.id.spaces_bookings_date_selector).visible()
        mDateSelectorAdapter = DateSelectorAdapter(
                view.findViewById(R.id.spaces_bookings_date_selector),
                dates
        ).apply {
            // Each day pick reloads every page for that day without the loading overlay.
            onSelectedListener = {
                mSelectedDate = it
                notifyChangeData(false)
            }
        }
        // The chosen day is kept if the new list still has it. Otherwise the first day is chosen
        // and data reloads. For example, desk dates of the 3rd to the 5th with the 1st selected
        // switch to the 3rd.
        if (dates.none { it.isSameDay(mSelectedDate) }) {
            mSelectedDate = dates.first()
            notifyChangeData(false)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Each return to view reloads with refresh on, which also shows the loading overlay.
        notifyChangeData(true)
    }

    private fun notifyChangeData(refresh: Boolean) {
        // The window runs from the selected day's value to max() of that day, in epoch
        // milliseconds.
        val timeBegin = mSelectedDate.toEpochMilli()
        val timeEnd = mSelectedDate.max().toEpochMilli()
        val resourceId = arguments?.getString(BOOKINGS_RESOURCES_ID) ?: ""
        val resourceIds = arguments?.getString(BOOKINGS_RESOURCES_IDS) ?: ""
        val isMyAppointment = arguments?.getBoolean(BOOKINGS_MY_APPOINTMENT, false) ?: false
        val limitNum = arguments?.getInt(BOOKINGS_LIMIT_NUM, BOOKINGS_LIMIT_NUM_DEF)
                ?: BOOKINGS_LIMIT_NUM_DEF

        // Starts at the number of IBookings pages and drops by one as each page's stream ends. The
        // refresh header is finished only while the count is still above zero.
        var pushSuccessRequestNum = mPageAdapter.pages.filterIsInstance(IBookings::class.java).size


        // Pages load in parallel. Each stream is tied to this fragment's lifecycle through
        // autoDispose, so its callbacks stop once the matching lifecycle event disposes it.
        mPageAdapter.pages.filterIsInstance(IBookings::class.java)
                .forEach { bookings ->
                    bookings.notifyChangeData(refresh,timeBegin,timeEnd,resourceIds,limitNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe {
                                if (refresh) showLoading()//加载动画效果
                            }
                            .doFinally {
                                if (refresh) closeLoading()//关闭加载动画效果
                            }
                            .doFinally { pushSuccessRequestNum-- }
                            .autoDispose(AndroidLifecycleScopeProvider.from(this))
                            .subscribe({
                                if (refresh && pushSuccessRequestNum > 0) {
                                    view?.findViewById<SmartRefreshLayout>(R.id.spaces_calendar_refresh)
                                            ?.finishRefresh(true)
                                }
                                // Only the desk-style page, or any page in my-appointment mode,
                                // feeds the desk dates.
                                if (bookings is BookedRooms2DesksFragment || isMyAppointment) {
                                    // Outside my-appointment mode, a result whose first item is a
                                    // room is ignored and leaves the earlier desk dates unchanged.
                                    if(it.isNotEmpty() && it[0].isRoom && !isMyAppointment)
                                        return@subscribe

                                    // Cleared before the rebuild, so repeated loads do not add the
                                    // same days twice.
                                    mDeskDatesArray.clear()
                                    // Merge overlapping booking ranges, each capped at 30 days after its start
                                    val dateTimes = SparseArray<LongRange>().apply {
                                        // Sorting by start lets each range be compared only with
                                        // the last kept one.
                                        it.sortedBy(ResourceBookDecorator::after)
                                                .map { next ->
                                                    val after = next.after.toZonedDateTime()
                                                    val before = next.before.toZonedDateTime()
                                                    // The cap is max() of the day 30 days after the
                                                    // start. A booking from the 1st to the 40th
                                                    // therefore ends at max() of the 31st.
                                                    val limit = after.plusDays(30).max().toEpochMilli()
                                                    LongRange(after.min().toEpochMilli(), before.max().toEpochMilli().coerceAtMost(limit))
                                                }
                                                .forEach { next ->
                                                    when (val lastRange = lastOrNull()) {
                                                        null -> put(next)
                                                        else -> {
                                                            // Worked case: [1st–3rd] then [2nd–5th] merges into
                                                            // [1st–5th]. A later [7th–8th] starts outside it and
                                                            // is kept apart. A range [2nd–3rd] inside [1st–5th]
                                                            // changes nothing.
                                                            if (!lastRange.contains(next.first)) put(next)
                                                            else if (next.last > lastRange.last) {
                                                                removeLast()
                                                                put(LongRange(lastRange.first, next.last))
                                                            }
                                                        }
                                                    }
                                                }
                                    }
                                    (0 until dateTimes.size()).map {
                                        dateTimes.keyAt(it) to dateTimes.valueAt(it)
                                    }.forEach { (_, v) ->
                                        val after = v.first.toZonedDateTime().toLocalDate()
                                        val before = v.last.toZonedDateTime().toLocalDate()
                                        // Adds one date per calendar day of the merged range,
                                        // also across a year's end. A range from the 3rd to the
                                        // 5th adds the 3rd, 4th and 5th.
                                        repeat(ChronoUnit.DAYS.between(after, before).toInt() + 1) {
                                            // Each day is an offset from the range start, so it
                                            // keeps the start's time of day.
                                            mDeskDatesArray.add(v.first.toZonedDateTime().plusDays(it))
                                        }
                                    }
                                    // The strip is rebuilt only on refresh loads, and only when it
                                    // shows desk dates: the desk tab is chosen, rooms are hidden,
                                    // or my-appointment mode is on.
                                    if (refresh) {
                                        if (isSelectedSeatsSelection ||
                                                GlobalHelper.meeting?.showRoomButton() == false || isMyAppointment) {
                                            resetDateSelectorAdapter(view, mDeskDatesArray)
                                        }
                                    }
                                }
                            }, {
                                // On failure the refresh header is finished as unsuccessful, under
                                // the same counter rule.
                                if (refresh && pushSuccessRequestNum > 0) {
                                    view?.findViewById<SmartRefreshLayout>(R.id.spaces_calendar_refresh)
                                            ?.finishRefresh(false)
                                }
                                // On failure the strip is rebuilt from the desk dates kept from
                                // earlier loads, when the desk tab is chosen or rooms are hidden.
                                if (refresh) {
                                    if (isSelectedSeatsSelection) {
                                        resetDateSelectorAdapter(view, mDeskDatesArray)
                                    } else if (GlobalHelper.meeting?.showRoomButton() == false) {
                                        resetDateSelectorAdapter(view, mDeskDatesArray)
                                    }
                                }
                                it.printStackTrace()
                            })
                }
    }

    /**
     * Returns the given instances instead of creating them, so the pages built in onCreateView,
     * whether reused or new, are the ones shown.
     */
    private class PageAdapter(val pages: List<BasicFragment>,
                              fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): BasicFragment {
            return pages[position]
        }

        override fun getCount(): Int {
            return pages.size
        }
    }

    companion object {
        private const val BOOKINGS_RESOURCES_ID = "BOOKINGS_RESOURCES_ID"
        private const val BOOKINGS_RESOURCES_IDS = "BOOKINGS_RESOURCES_IDS"
        private const val BOOKINGS_MY_APPOINTMENT = "BOOKINGS_MY_APPOINTMENT"
        private const val BOOKINGS_LIMIT_NUM = "BOOKINGS_LIMIT_NUM"
        private const val BOOKINGS_LIMIT_NUM_DEF = 6

        /**
         * Null ids are not stored, so notifyChangeData reads them back as empty strings. A
         * limitNum of zero or below becomes 6.
         */
        fun instance(resourceId: String? = null,
                     resourceIds:String? = null,
                     isMyAppointment: Boolean = false,
                     limitNum:Int = BOOKINGS_LIMIT_NUM_DEF): BookedFragment {
            return BookedFragment().apply {
                arguments = Bundle().apply {
                    resourceId?.let { putString(BOOKINGS_RESOURCES_ID, resourceId) }
                    resourceIds?.let {  putString(BOOKINGS_RESOURCES_IDS, resourceIds) }
                    putBoolean(BOOKINGS_MY_APPOINTMENT, isMyAppointment)
                    putInt(BOOKINGS_LIMIT_NUM, if (limitNum <= 0) BOOKINGS_LIMIT_NUM_DEF else limitNum)
                }
            }
        }
    }
}
