/*
 * Hosts a campus meeting's pages in a drawer layout. onCreate needs GlobalHelper.meeting and
 * finishes at once without it. With a meeting, it adds a menu button to the title bar, puts the
 * slide menu built from the meeting's home icons into the drawer, and opens the first icon. Menu
 * clicks come back through onSlideMenuClick, which closes the drawer and opens the chosen icon in
 * the same container.
 */
package com.ixrodex.pack

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.widget.title.TitleBar
import com.ixrodex.R
import com.ixrodex.main.source.meetings.entities.HomeIcons
import com.ixrodex.redirect.SimpleRouter
import com.ixrodex.slidemenu.SlideMenuFragment
import com.ixrodex.slidemenu.campus.SlideMenuCampusFragment
import com.ixrodex.utils.GlobalHelper

/** The screen of a campus meeting (GlobalHelper.meeting): its pages behind the slide menu. */
class CampusActivity : BasicActivity(), SlideMenuFragment.Host {
    override var pageCode: String = "p_campus"

    /** The title a campus page gives the screen. */
    var changedTitle: String? = null
        set(value) {
            // A null value is stored but leaves the title bar unchanged.
            field = value
            value?.let { titleBar.setMMainTitle(it) }
        }

    private lateinit var drawer: DrawerLayout
    private lateinit var titleBar: TitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() returns Unit, so this line both ends the activity and leaves onCreate before
        // any view is set.
        val meeting = GlobalHelper.meeting ?: return finish()
        setContentView(R.layout.activity_campus)
        drawer = findViewById(R.id.campus_drawer_layout)
        titleBar = findViewById(R.id.campus_title_bar)
        titleBar.setMMinorTitle(meeting.name)
        titleBar.findViewById<LinearLayout>(com.infrastructure.R.id.left_container).addView(TextView(this).apply {
            id = R.id.campus_menu_button
            text = getString(R.string.main_menu)
            setTextColor(getColor(R.color.white))
            setPadding(32, 0, 32, 0)
            setOnClickListener { drawer.openDrawer(GravityCompat.START) }
        })
        // commitNow attaches the menu fragment before the first page is opened just below.
        supportFragmentManager.beginTransaction()
            .replace(R.id.campus_slide_menu, SlideMenuCampusFragment.instance(meeting.homeIcons))
            .commitNow()
        meeting.homeIcons.firstOrNull()?.let { open(it) }
    }

    override fun onSlideMenuClick(icon: HomeIcons) {
        drawer.closeDrawer(GravityCompat.START)
        open(icon)
    }

    private fun open(icon: HomeIcons) {
        // For a web URL the main title is left as it is, and for any other action it is set to the
        // icon's name.
        if (!SimpleRouter.isWebUrl(icon.action)) titleBar.setMMainTitle(icon.name)
        SimpleRouter.openRoot(this, R.id.campus_container, icon.action, icon.name)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CampusActivity::class.java))
        }
    }
}
