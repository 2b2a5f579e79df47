/*
 * Hand-written view binding for the campus slide-menu footer: inflate builds the view, and its
 * three text views are looked up once at construction.
 */
package com.ixrodex.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrodex.R

/** Binding of slide_menu_campus_footer, written by hand. */
class SlideMenuCampusFooterBinding private constructor(val root: View) {
    val slideMenuFooterVersion: TextView = root.findViewById(R.id.slide_menu_footer_version)
    val slideMenuFooterCopyright: TextView = root.findViewById(R.id.slide_menu_footer_copyright)
    val slideMenuFooterTerms: TextView = root.findViewById(R.id.slide_menu_footer_terms)

    companion object {
        // With attachToParent true, LayoutInflater returns the parent, so root and the lookups use
        // the parent.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SlideMenuCampusFooterBinding(inflater.inflate(R.layout.slide_menu_campus_footer, parent, attachToParent))
    }
}
