/*
 * An error page built in code as one vertical layout holding a text view, which shows a fixed
 * message followed by the code given to newInstance.
 */
package com.ixrodex.redirect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.widget.dsl.DslViews
import com.infrastructure.widget.dsl.Internals
import com.infrastructure.widget.dsl._LinearLayout

class NotFoundFragment:BasicFragment() {

    /**
     * This is a plain field rather than a fragment argument, so a fragment the system recreates
     * starts with "" here.
     */
    var code=""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This throws if the fragment is not attached.
        val fragmentContext = context!!
        val layout = DslViews.VERTICAL_LAYOUT_FACTORY(fragmentContext) as _LinearLayout
        val textView = DslViews.TEXT_VIEW(Internals.getContext(layout)) as TextView
        textView.text=""
        // For example, newInstance("p_x") ends the message with "later. p_x".
        textView.text="Sorry, we are failed to load this page.\nPlease click here to back then try again later. $code"
        Internals.addView(layout, textView)
        Internals.addView(fragmentContext, layout, false)
        // the full-size params go on the layout itself, not on the text view
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return layout
    }

    companion object{

        fun newInstance(code: String): NotFoundFragment {
            return NotFoundFragment().apply {
                this.code=code
            }
        }
    }
}
