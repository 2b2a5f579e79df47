/*
 * Shows a tile's detail page. The fragment reads an InfosDetailEntity parcelled into its arguments
 * under PATH, inflates the layout, and fills in the image, title and description once the view
 * exists.
 */
package com.ixrodex.templates.perks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.infrastructure.common.base.BasicFragment
import com.infrastructure.ext.load
import com.ixrodex.R
import com.ixrodex.templates.source.entities.InfosDetailEntity

/** A tile's detail (route P_PERKS_DETAIL, the detail under the route's path): picture, title, text. */
class PerksDetailFragment : BasicFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.perks_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, or nothing stored under PATH, detail is null, so the title and text
        // are set to null instead of the page failing.
        val detail = arguments?.getParcelable<InfosDetailEntity>(PATH)
        view.findViewById<ImageView>(R.id.perks_detail_image).load(detail?.image)
        view.findViewById<TextView>(R.id.perks_detail_title).text = detail?.title
        view.findViewById<TextView>(R.id.perks_detail_desc).text = detail?.desc
    }

    companion object {
        /**
         * Callers must store the detail under this key; it is the only argument read.
         */
        const val PATH = "p_perks_detail"
    }
}
