/*
 * Shows podcast series as cells of cover and title; a subclass supplies onClickItem, which
 * receives the series of the tapped cell.
 */
package com.ixrodex.podcast.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.R
import com.ixrodex.mec.AndroidxViewHolder
import com.ixrodex.podcast.data.PodcastsEntity
import com.ixrodex.utils.ext.loadImage
import com.infrastructure.common.ext.onClick

/** Cells of podcast series: cover and title; a tap goes to [onClickItem]. */
abstract class PodSubscribeAdapter : RecyclerView.Adapter<AndroidxViewHolder>() {
    private val data = ArrayList<PodcastsEntity>()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * stay unseen until setData is called again.
     */
    fun setData(d: List<PodcastsEntity>) {
        data.clear()
        data += d
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AndroidxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pod_subscribe_item, parent, false))

    override fun onBindViewHolder(holder: AndroidxViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.pod_subscribe_title).text = item.title
        holder.itemView.findViewById<ImageView>(R.id.pod_subscribe_cover).loadImage(item.image.orEmpty())
        // Each bind sets a listener that captures this position's item and replaces the listener
        // from the view's earlier use.
        holder.itemView.onClick { onClickItem(item) }
    }

    override fun getItemCount() = data.size

    abstract fun onClickItem(entity: PodcastsEntity)
}
