/*
 * Hand-written binding for the campus slide-menu header, whose user setter rewrites the name and
 * title text on every assignment.
 */
package com.ixrodex.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrodex.R
import com.ixrodex.user.source.entities.UserEntity

/** Binding of slide_menu_campus_header, written by hand: [user] fills the name and title. */
class SlideMenuCampusHeaderBinding private constructor(val root: View) {
    val slideMenuHeaderLayout: View = root.findViewById(R.id.slide_menu_header_layout)
    private val name: TextView = root.findViewById(R.id.slide_menu_name)
    private val title: TextView = root.findViewById(R.id.slide_menu_title)

    var user: UserEntity? = null
        set(value) {
            field = value
            // Nulls are dropped but empty names are not: "Ana" with a null last name gives "Ana",
            // and a null user gives an empty string.
            name.text = listOfNotNull(value?.firstName, value?.lastName).joinToString(" ")
            // An empty title or company is skipped before the parts are joined with ", ".
            title.text = listOfNotNull(value?.title, value?.company).filter { it.isNotEmpty() }.joinToString(", ")
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SlideMenuCampusHeaderBinding(inflater.inflate(R.layout.slide_menu_campus_header, parent, attachToParent))
    }
}
