package com.cyrozo.ixrodex.ui.main

import com.ixrodex.news.ui.list.NewsListFragment

/** The meeting's screen as the pages that change its feeds see it. */
class MainPage private constructor() {
    /** Has each news feed open on the meeting's screen load again from its first page. */
    fun resetFetchFeeds() {
        MainActivity.getmActivityRef()?.supportFragmentManager?.fragments
            ?.filterIsInstance<NewsListFragment>()?.forEach { it.doRefresh() }
    }

    companion object {
        private val instance = MainPage()

        @JvmStatic
        fun getInstance(): MainPage = instance
    }
}
