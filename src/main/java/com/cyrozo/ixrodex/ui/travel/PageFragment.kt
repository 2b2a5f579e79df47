/*
 * Lists one travel tab's items, read once from TravelPage.mData when the view is created; later
 * changes to mData show only when the view is made again. Each row shows the title plus
 * description and address, and a tap opens the item's link in BrowserActivity.
 */
package com.cyrozo.ixrodex.ui.travel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrozo.ixrodex.R
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.visible
import com.ixrodex.browser.BrowserActivity
import com.ixrodex.mec.AndroidxViewHolder

/** One tab of TravelPage: the items of TravelPage.mData for its position; a tap opens an item's link. */
class PageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.travel_page_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null mData, or an empty or missing list for the tab, gives an empty list, and the
        // empty view is shown instead.
        val items = TravelPage.mData?.tab(requireArguments().getInt(POSITION)).orEmpty()
        view.findViewById<View>(R.id.travel_empty).visible(items.isEmpty())
        view.findViewById<RecyclerView>(R.id.travel_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<AndroidxViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    AndroidxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.travel_item, parent, false))

                override fun onBindViewHolder(holder: AndroidxViewHolder, position: Int) {
                    val item = items[position]
                    holder.itemView.findViewById<TextView>(R.id.travel_item_title).text = item.title
                    holder.itemView.findViewById<TextView>(R.id.travel_item_desc).text =
                        listOfNotNull(item.description, item.address).joinToString("\n")
                    // A row with no link does nothing when tapped; a null title is passed as an
                    // empty string.
                    holder.itemView.onClick { if (!item.link.isNullOrEmpty()) BrowserActivity.start(it.context, item.link, item.title ?: "") }
                }

                override fun getItemCount() = items.size
            }
        }
    }

    companion object {
        private const val POSITION = "position"

        @JvmStatic
        fun newInstance(position: Int): Fragment = PageFragment().apply { arguments = Bundle().apply { putInt(POSITION, position) } }
    }
}
