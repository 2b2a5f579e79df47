/*
 * Shows info items in a RecyclerView, one row per entity, with icon, title, description and
 * optional custom colors. The owner fills it through setData and sets onItemClickListener. Each
 * bound row passes its own entity to that listener when clicked. Rows are copied into the
 * adapter's own list, so later changes to the caller's list show only after another setData call.
 */
package com.ixrodex.templates.infos

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrodex.R
import com.ixrodex.templates.source.entities.InfosItemEntity
import com.ixrodex.utils.ext.setTextOrGone
import com.infrastructure.common.ext.inflate
import com.infrastructure.common.ext.onClick
import com.infrastructure.ext.load

class TemplatesInfosAdapter : RecyclerView.Adapter<TemplatesInfosAdapter.TemplatesInfosItemHolder>() {
    private var mData = ArrayList<InfosItemEntity>()

    var onItemClickListener: ((InfosItemEntity) -> Unit) = {}

    /**
     * A null list clears all rows, and the whole list is redrawn rather than diffed.
     */
    fun setData(data: List<InfosItemEntity>?) {
        mData.clear()
        mData.addAll(data ?: ArrayList())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplatesInfosItemHolder {
        val view = parent.inflate(R.layout.templates_infos_item, false)
        return TemplatesInfosItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: TemplatesInfosItemHolder, position: Int) {
        holder.onBind(mData[position])
    }

    inner class TemplatesInfosItemHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun onBind(entity: InfosItemEntity) {
            view.findViewById<ImageView>(R.id.templates_infos_item_icon).load(entity.icon)
            view.findViewById<TextView>(R.id.templates_infos_item_title).setTextOrGone(entity.title)
            view.findViewById<TextView>(R.id.templates_infos_item_desc).setTextOrGone(entity.desc)
            // Color.parseColor throws on an unrecognised color string; the exception is only
            // logged, and the text keeps its current color.
            if (!entity.fontColor.isNullOrEmpty()) {
                try {
                    view.findViewById<TextView>(R.id.templates_infos_item_title).setTextColor(Color.parseColor(entity.fontColor))
                    view.findViewById<TextView>(R.id.templates_infos_item_desc).setTextColor(Color.parseColor(entity.fontColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The same parsing is applied to the whole row's background.
            if (!entity.color.isNullOrEmpty()) {
                try {
                    view.setBackgroundColor(Color.parseColor(entity.color))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // The click handler is replaced on every bind, so a recycled row reports the entity it
            // currently shows.
            view.onClick {
                onItemClickListener(entity)
            }
        }
    }
}
