/*
 * Shows a searchable, filterable list of attendees, and can also run as a picker that hands the
 * chosen attendees back to its caller. Arguments supply the mode, an optional preselected list and
 * a button label. Company and tag pickers, search keywords and pull-to-refresh all end in a view
 * model refresh, and an observer pushes the resulting list into the adapter. A one-second interval
 * keeps clicking a hidden Go button, which refreshes only once typing has paused and the keyword
 * has changed. Load-more pages through the view model, and the selected button passes the
 * adapter's selection to a registered listener or returns it as a fragment result.
 */
package com.ixrodex.attendees.ui.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrodex.CxMetrics
import com.ixrodex.CxTrackingFirebase
import com.ixrodex.R
import com.ixrodex.attendees.source.entities.AttendeeEntity
import com.ixrodex.attendees.ui.detail.AttendeeFragment
import com.ixrodex.databinding.AttendeesFragmentBinding
import com.ixrodex.main.source.meetings.entities.isCampus
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.enableClearBtn
import com.ixrodex.widget.CButton
import com.ixrodex.widget.DividerItemDecoration
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.common.ext.addTextChangedListener
import com.infrastructure.common.ext.valueOrEmpty
import com.infrastructure.common.ext.gone
import com.infrastructure.common.ext.visible
import com.infrastructure.widget.picker.PickerEntity
import com.infrastructure.widget.picker.bottom.BottomPickerBuilder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.app.Dialog
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import me.yokeyword.fragmentation.ISupportFragment

class AttendeesFragment : BasicFragment() {
    companion object {
        private const val ATTENDEES_MODE = "ATTENDEES_MODE"
        const val ATTENDEES_SELECTOR = "ATTENDEES_SELECTOR";
        const val ATTENDEES_SELECTOR_LABEL = "ATTENDEES_SELECTOR_LABEL";

        /**
         * A null selector leaves the fragment in browse mode, because onCreateView hides the
         * search description and the selected button when no selector was passed. A null label
         * keeps the button's layout text.
         */
        fun instance(mode: AttendeesMode , selector : ArrayList<AttendeeEntity>? = null, selectorLabel : String? = null): AttendeesFragment {
            val mArguments: Bundle = Bundle()
            val mFragment: AttendeesFragment = AttendeesFragment()
            mArguments.putSerializable(ATTENDEES_MODE, mode)
            mArguments.putParcelableArrayList(ATTENDEES_SELECTOR, selector);
            mArguments.putString(ATTENDEES_SELECTOR_LABEL, selectorLabel);
            mFragment.arguments = mArguments

            return mFragment
        }
    }

    private lateinit var mAttendeesMode: AttendeesMode
    private var mSelector : java.util.ArrayList<AttendeeEntity>? = null
    private var mSelectorLabel : String? = null
    private lateinit var mAttendeesVM: AttendeesVM
    private lateinit var mBind: AttendeesFragmentBinding

    /**
     * Returning true means the caller handled the selection itself, so the fragment sets no result
     * and does not pop. The default returns false, so an unregistered fragment always takes the
     * result-and-pop path.
     */
    private var onSelectedListener : (ArrayList<AttendeeEntity>)->Boolean = { false }
    fun onSelectedListener(func: (ArrayList<AttendeeEntity>)->Boolean){
        onSelectedListener = func
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing mode argument falls back to AttendeesMode.All.
        mAttendeesMode = ((arguments?.getSerializable(ATTENDEES_MODE) ?: AttendeesMode.All) as AttendeesMode)
        mSelector = arguments?.getParcelableArrayList(ATTENDEES_SELECTOR)
        mSelectorLabel = arguments?.getString(ATTENDEES_SELECTOR_LABEL)

        // The factory receives the mode, so the view model is built for that mode.
        // ViewModelProviders keeps one instance per fragment across configuration changes.
        mAttendeesVM =
            ViewModelProviders.of(this, AttendeesVM.factory(this,  mAttendeesMode))
                .get(AttendeesVM::class.java)

        mAttendeesVM.isLoading().observe(viewLifecycleOwner) {
            if(it) {
                showLoading(false)
            } else {
                closeLoading()
            }
        }

        mBind = AttendeesFragmentBinding.inflate(inflater, container,false)
        mBind.lifecycleOwner = this
        mBind.vm = mAttendeesVM

        // The first load is requested before the adapter exists, which is why the adapter is later
        // seeded from mAttendees.value and then observed.
        mAttendeesVM.refresh()

        // gone(true) hides both views, so they appear only when a selector list was supplied.
        mBind.root.findViewById<TextView>(R.id.attendees_search_description).gone(mSelector == null)
        mBind.root.findViewById<CButton>(R.id.attendees_selected_button).gone(mSelector == null)

        if(!mSelectorLabel.isNullOrEmpty()) {
            mBind.root.findViewById<CButton>(R.id.attendees_selected_button).text = mSelectorLabel
        }

        return mBind.root
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** 输入框appearance控制 */

        (mBind.attendeesSearchInput enableClearBtn mBind.btnClearText)

        // The picker opens with the current company list, and the selected index defaults to 0
        // when unset. On done, the first column's index is stored and refresh runs at once, so the
        // new filter applies without further input.
        mBind.attendeesCompaniesSelector.setOnClickListener {
            BottomPickerBuilder(context!!, arrayOf(
                PickerEntity(
                    mAttendeesVM.mCompanies.value ?: ArrayList<String>(),
                    mAttendeesVM.mSelectedCompanyIndex.value ?: 0
                )
            )).setOnClickDoneListener { dialog: Dialog, _: List<String>, index: List<Int> ->
                mAttendeesVM.mSelectedCompanyIndex.value = index[0]
                mAttendeesVM.refresh()
                dialog.dismiss()
            }.build().show()
        }

        mBind.attendeesTagsSelector.setOnClickListener {
            BottomPickerBuilder(context!!, arrayOf(
                PickerEntity(
                    mAttendeesVM.mTags.value ?: ArrayList<String>(),
                    mAttendeesVM.mSelectedTagIndex.value ?: 0
                )
            )).setOnClickDoneListener { dialog: Dialog, _: List<String>, index: List<Int> ->
                mAttendeesVM.mSelectedTagIndex.value = index[0]
                mAttendeesVM.refresh()
                dialog.dismiss()
            }.build().show()
        }

        /** 搜索触发控制 */

        var latestRefreshStamp = 0L
        var latestResultKeyword: String = ""

        // Every text change records a timestamp, which the Go handler uses to wait until typing
        // pauses.
        mBind.attendeesSearchInput.addTextChangedListener({
            latestRefreshStamp = System.currentTimeMillis()
        })

        mBind.attendeesBtnGo.setOnClickListener {
            val keywords = mBind.attendeesSearchInput.text.toString()
            // For example, a keystroke at t=1000 followed by a tick at 1200 gives 200 ≤ 360, so
            // nothing happens; the next tick at 2200 gives 1200 > 360, so the search proceeds.
            // Keywords of two or fewer characters, or equal to the last searched keyword, are
            // ignored, which stops the one-second ticks from refreshing again on unchanged text.
            if(System.currentTimeMillis() - latestRefreshStamp > 360) {
                if (keywords.length > 2 && latestResultKeyword != keywords) {
                    mAttendeesVM.refresh();
                    latestResultKeyword = keywords
                    CxTrackingFirebase.cxTracking("attendee_search_keywords").name(keywords).submit()
                }
            }
        }

        // The button stays hidden, but callOnClick still runs its listener, so both the IME action
        // and the interval can trigger it.
        mBind.attendeesBtnGo gone true
        // The search key runs the same guarded handler and then hides the keyboard. Returning true
        // consumes the action, and any other action falls through to default handling.
        mBind.attendeesSearchInput.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                mBind.attendeesBtnGo.callOnClick()
                CxTrackingFirebase.cxTracking("attendee_search_keywords").name(v.text.toString()).submit()
                hideSoftInput()
                true
            } else {
                false
            }
        }

        // Polls the search button so typed keywords are searched once input settles
        Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                // Ticks are delivered on the main thread and the subscription is disposed at
                // ON_DESTROY. The empty error consumer swallows errors, so a failure simply ends
                // the polling.
                mBind.attendeesBtnGo.callOnClick()
            }, { })

        mBind.attendeesContainer.layoutManager = LinearLayoutManager(context)

        val mDividerItemDecoration = DividerItemDecoration(context)
        mBind.attendeesContainer.addItemDecoration(mDividerItemDecoration);

        // The adapter starts with whatever list is already loaded, or an empty one, together with
        // the selector list as given, which may be null.
        val attendeesAdapter: AttendeesAdapter = AttendeesAdapter(mAttendeesVM.mAttendees.value ?: ArrayList<AttendeeEntity>(), mSelector);


        // Each emission replaces the adapter data. On campus meetings, an empty result shows the
        // cover layout, and the second cover appears only when a keyword is also set. On other
        // meetings, both covers stay hidden.
        mAttendeesVM.mAttendees.observe(viewLifecycleOwner) {
            attendeesAdapter.setData(it)

            // Event_attendeesCompanyCampus
            if(GlobalHelper.meeting.isCampus() && it.isEmpty()) {
                mBind.root.findViewById<LinearLayout>(R.id.attendees_cover_layout).visible()
            } else {
                mBind.root.findViewById<LinearLayout>(R.id.attendees_cover_layout).gone()
            }

            // App: 隐藏空搜索结果空
            if(GlobalHelper.meeting.isCampus() && it.isEmpty() && mAttendeesVM.mKeywords.valueOrEmpty().length > 0) {
                mBind.root.findViewById<TextView>(R.id.attendees_cover_layout2).visible()
            } else {
                mBind.root.findViewById<TextView>(R.id.attendees_cover_layout2).gone()
            }
        }

        // If the clicked attendee's email equals the current user's, the user profile route opens
        // instead of the attendee detail page. Both branches then record the same tracking events.
        attendeesAdapter.setOnItemClickListener {data->
            if(data.email != GlobalHelper.user?.useremail) {
                start(AttendeeFragment.instance(data.id))
            } else {
                SimpleRouter.start(SimpleRouter.P_USER_PROFILE,basicActivity)
            }
            CxMetrics.tracking(131,data.name,"attendees")
            CxTrackingFirebase.cxTracking("attendee_click_action").addition1("visit").submit()
        }

        mBind.attendeesContainer.adapter = attendeesAdapter

        // finishRefresh is passed as the refresh callback, so the pull-to-refresh spinner stops
        // only after the view model finishes.
        mBind.attendeesRefreshLayout.setOnRefreshListener{        /** 列表下拉刷新事件 */
            mAttendeesVM.refresh { mBind.attendeesRefreshLayout.finishRefresh() }
        }
        // Each load-more subscribes to applyAttendeesData. An error calls finishLoadMore(false),
        // so the layout shows a failed load instead of spinning forever.
        mBind.attendeesRefreshLayout.setOnLoadMoreListener { refreshLayout ->
            mAttendeesVM.applyAttendeesData()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
                .subscribe(
                    { refreshLayout.finishLoadMore() },
                    { refreshLayout.finishLoadMore(false) }
                )
        }

        mBind.root.findViewById<CButton>(R.id.attendees_selected_button).setOnClickListener {
            // The listener is asked first. Only when it returns false is the selection returned
            // under ATTENDEES_SELECTOR with RESULT_OK, after which the fragment pops itself.
            if(!onSelectedListener(attendeesAdapter.mSelected)) {
                setFragmentResult(
                    ISupportFragment.RESULT_OK, Bundle().apply {
                        putParcelableArrayList(
                            ATTENDEES_SELECTOR,
                            attendeesAdapter.mSelected
                        )
                    })
                pop()
            }
        }

        /** App: 隐藏一些公司特定文字描述 */
        if(GlobalHelper.meeting?.id != "k3g4jt7eib4hbc0qur6v90gm") {
            // Event_campusLocationMajor
            mBind.root.findViewById<LinearLayout>(R.id.attendees_cover_description3).gone()

            // Event_campusHRServiceDialog
            mBind.root.findViewById<LinearLayout>(R.id.attendees_cover_description0).gone()
        } else {
            // App: 更新大学服务团队链接
            mBind.root.findViewById<TextView>(R.id.attendees_cover_description3_text).apply {
                // LinkMovementMethod lets the anchor that Html.fromHtml turns into a link span
                // respond to taps, since without it the text would show the link but ignore
                // touches.
                setLinksClickable(true)
                movementMethod = LinkMovementMethod.getInstance()
                text = Html.fromHtml("Find a member of the <font color='blue'><a href=\"https://docs.example/files/INTERN/university_team_v4.pdf\">University Talent Team</a></font>")
            }
        }
    }
}
