package com.ixrodex.news.ui.list.mainBinder

import android.view.View
import android.widget.TextView
import com.ixrodex.R
import com.ixrodex.mec.AndroidxViewBinder
import com.ixrodex.utils.AppTime

/** A member's post: who wrote it, its type, title, time and text. */
class MemberPostBinder : AndroidxViewBinder<MemberBean>() {
    override fun getLayoutId(): Int = R.layout.news_list_member_item

    override fun onBindView(itemView: View, data: MemberBean, index: Int) {
        val news = data.data
        itemView.findViewById<TextView>(R.id.news_item_type).text = news.contentTypeName ?: ""
        itemView.findViewById<TextView>(R.id.news_member_author).text = news.authorName ?: ""
        itemView.findViewById<TextView>(R.id.news_item_title).text = news.title
        itemView.findViewById<TextView>(R.id.news_item_time).text = AppTime.format(news.dateCreated)
        itemView.findViewById<TextView>(R.id.news_item_content).text = news.content
    }
}
