/*
 * Lists the episodes of one podcast and keeps its own copy of them, sorted by episodeIndex in
 * ascending or reversed order as isReverse says. Each row shows an "Episode N - date - duration"
 * line, the title and description, a download button, a played or unplayed label and a striped
 * background. Row taps, download taps and add-to-playlist taps are passed to three abstract
 * methods that a subclass must implement.
 */
package com.ixrodex.podcast.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixrodex.R
import com.ixrodex.mec.AndroidxViewHolder
import com.ixrodex.podcast.data.NewsArrItem
import com.ixrodex.podcast.download.DownloaderButton
import com.ixrodex.utils.AppTime
import com.infrastructure.common.ext.onClick
import com.infrastructure.widget.dsl.color
import kotlinx.android.synthetic.main.pod_detail_item.view.*

abstract class PodcastDetailAdapter : RecyclerView.Adapter<AndroidxViewHolder>() {
    private val data = ArrayList<NewsArrItem>()

    // True means the highest episodeIndex comes first. Setting it directly does not reorder
    // anything until the next setData or appendData call; reverseData flips it and the list
    // together.
    var isReverse:Boolean = true
    fun setData(d: List<NewsArrItem>) {
        data.clear()
        data += d
        // The list is sorted ascending and then reversed if needed, so indices 3, 1, 2 become 1,
        // 2, 3 and then 3, 2, 1.
        data.sortWith(Comparator { o1, o2 -> compareValues(o1.episodeIndex, o2.episodeIndex) })

        if (this.isReverse)
            this.data.reverse()

        notifyDataSetChanged()
    }

    fun appendData(d: List<NewsArrItem>) {
        // The whole list is sorted again, so new items are merged into order instead of added at
        // the end: 3, 2, 1 plus 4 becomes 4, 3, 2, 1. Duplicates are kept.
        data += d
        data.sortWith(Comparator { o1, o2 -> compareValues(o1.episodeIndex, o2.episodeIndex) })
        if (this.isReverse)
            this.data.reverse()
        notifyDataSetChanged()

    }

    fun reverseData() {
        // This depends on the list already being sorted in the current direction, which setData
        // and appendData make sure of.
        data.reverse()
        isReverse = !isReverse
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AndroidxViewHolder {
        return LayoutInflater.from(parent.context)
                .inflate(R.layout.pod_detail_item, parent, false)
                .let { view ->
                    AndroidxViewHolder(view)
                }
    }

    override fun onBindViewHolder(holder: AndroidxViewHolder, position: Int) {
        val item = data[position]

        val date = AppTime.format(item.dateCreated, outputFormat = AppTime.MMMM_d_yyyy)
        val duration = AppTime.getMediaTimeformatDuration(item.duration.toLong())
        holder.itemView.tv_state.text = "Episode ${item.episodeIndex} - $date - $duration"
        holder.itemView.tv_title.text = item.title
        holder.itemView.tv_description.text = item.description
        // Listeners are set again on every bind, so a recycled row acts on the item it now shows.
        holder.itemView.onClick {
            onClickItem(item)
        }
        holder.itemView.btn_add_list.onClick {
            onClickAddPlayList(item,holder.itemView.btn_add_list)
        }

        // Uses sourceUrl, and falls back to fileUrl only when sourceUrl is empty.
        val url = if (item.sourceUrl.isEmpty()) item.fileUrl else item.sourceUrl
        holder.itemView.pod_detail_download.setUrl(url)
        holder.itemView.pod_detail_download.onClick {
            onClickDownload(item, holder.itemView.pod_detail_download)
        }


        // Any value other than true shows Unplayed. Both branches set the text, background and
        // text colour because recycled rows still hold the previous item's state.
        if (item.isPlayed == true) {
            holder.itemView.tv_play_state.text = "Played"
            holder.itemView.tv_play_state.setBackgroundResource(R.color.pod_play_bg_x)
            holder.itemView.tv_play_state.setTextColor(holder.itemView.tv_play_state.context.color(R.color.white))

        } else {
            holder.itemView.tv_play_state.text = "Unplayed"
            holder.itemView.tv_play_state.setBackgroundResource(R.color.pod_unplay_bg_x)
            holder.itemView.tv_play_state.setTextColor(holder.itemView.tv_play_state.context.color(R.color.white))

        }
                // Stripes follow the adapter position, and every data change calls
                // notifyDataSetChanged, so they stay in alternating order after a reverse or an
                // append.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundResource(com.ixrodex.R.color.main_background)
                } else {
                    holder.itemView.setBackgroundResource(com.ixrodex.R.color.main_background_2nd)
                }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // 点击列表
    abstract fun onClickItem(newsArrItem: NewsArrItem)

    // 点击下载
    abstract fun onClickDownload(newsArrItem: NewsArrItem , btnDownload: DownloaderButton)

    // 添加到播放列表
    abstract fun onClickAddPlayList(newsArrItem: NewsArrItem,  imageView: ImageView)
}
