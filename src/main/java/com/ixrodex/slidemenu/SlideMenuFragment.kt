package com.ixrodex.slidemenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.R
import com.ixrodex.main.source.meetings.entities.HomeIcons

/**
 * A slide menu: the header, one item per HomeIcons of the "PARAMS_ENTITIES" arguments, the footer.
 * A tapped item goes to the hosting activity ([Host]).
 */
abstract class SlideMenuFragment : BasicFragment() {

    /** The activity that opens the menu's items. */
    interface Host {
        fun onSlideMenuClick(icon: HomeIcons)
    }

    abstract fun onCreateHeader(inflater: LayoutInflater, parent: ViewGroup): View

    abstract fun onCreateFooter(inflater: LayoutInflater, parent: ViewGroup): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.slide_menu_fragment, container, false)
        val body = view.findViewById<LinearLayout>(R.id.slide_menu_body)
        body.addView(onCreateHeader(inflater, body))
        arguments?.getParcelableArrayList<HomeIcons>("PARAMS_ENTITIES")?.forEach { icon ->
            val item = inflater.inflate(R.layout.slide_menu_item, body, false) as TextView
            item.text = icon.name
            item.setOnClickListener { (activity as? Host)?.onSlideMenuClick(icon) }
            body.addView(item)
        }
        body.addView(onCreateFooter(inflater, body))
        return view
    }
}
