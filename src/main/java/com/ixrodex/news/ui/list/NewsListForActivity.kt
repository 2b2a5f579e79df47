/*
 * Hosts a NewsListFragment created with false inside the container view. It sets the title bar to
 * a fixed main title and the current meeting's name as the subtitle.
 */
package com.ixrodex.news.ui.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.ixrodex.R
import com.ixrodex.utils.GlobalHelper
import com.infrastructure.common.base.BasicActivity
import kotlinx.android.synthetic.main.news_list_for_activity.*

class NewsListForActivity : BasicActivity() {

    companion object {
        /**
         * Starts the screen with no extras, so it needs nothing passed in.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, NewsListForActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_list_for_activity)
        loadRootFragment(R.id.container, NewsListFragment.instance(false))

        title_bar.setMMainTitle("CX News 1.0")
        // The subtitle is empty when no meeting is set.
        title_bar.setMMinorTitle(GlobalHelper.getMeeting()?.name ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }


}
