package com.cyrozo.ixrodex.ui.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cococ.widget.ui.CBaseFragment
import com.cyrozo.ixrodex.R
import com.google.android.material.tabs.TabLayout
import com.ixrodex.basic.BusinessApp
import com.ixrodex.utils.GlobalHelper
import com.ixrodex.utils.io2main
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single

/**
 * The meeting's notifications and surveys, a PageFragment tab each. A tab's title counts its unread
 * stored rows; they are counted again when a tab has stored new rows (the "notification created"
 * broadcast) or changed them.
 */
class NotificationPage : CBaseFragment() {
    private val titles = intArrayOf(R.string.notifications, R.string.surveys)
    private var unread = listOf(0, 0)
    private var pager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.page_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = view.findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment = PageFragment.newInstance(position)

                override fun getCount() = titles.size

                override fun getPageTitle(position: Int) = getString(R.string.notifications_tab, getString(titles[position]), unread[position])
            }
        }
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        refreshTitles()
        listen()
    }

    /** Counts again on each broadcast while the page has its view. */
    private fun listen() {
        onReceive {
            if (view != null) {
                refreshTitles()
                listen()
            }
        }
    }

    /** Counts each tab's unread rows stored for the meeting into the tabs' titles. */
    fun refreshTitles() {
        val meetingId = GlobalHelper.meeting?.id ?: ""
        val db = BusinessApp.instance().appDatabase()
        Single.fromCallable { listOf(db.notificationsDao().ls(meetingId).count { !it.isRead }, db.surveysDao().ls(meetingId).count { !it.isRead }) }
            .compose(io2main())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner)))
            .subscribe { counts ->
                unread = counts
                pager?.adapter?.notifyDataSetChanged()
            }
    }
}
