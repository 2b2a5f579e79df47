/*
 * Binds a DefaultPostBean's news item into the news_list_post_item row: its type name, title,
 * formatted date and content. A null type name is shown as empty text, so a recycled row never
 * keeps the last item's type.
 */
package com.ixrodex.news.ui.list.mainBinder

import android.view.View
import android.widget.TextView
import com.ixrodex.R
import com.ixrodex.mec.AndroidxViewBinder
import com.ixrodex.utils.AppTime

/** A news article row: kind, title, date and the start of its text. */
class DefaultNewsBinder : AndroidxViewBinder<DefaultPostBean>() {
    override fun getLayoutId(): Int = R.layout.news_list_post_item

    override fun onBindView(itemView: View, data: DefaultPostBean, index: Int) {
        val news = data.data
        itemView.findViewById<TextView>(R.id.news_item_type).text = news.contentTypeName ?: ""
        itemView.findViewById<TextView>(R.id.news_item_title).text = news.title
        itemView.findViewById<TextView>(R.id.news_item_time).text = AppTime.format(news.dateCreated)
        itemView.findViewById<TextView>(R.id.news_item_content).text = news.content
    }
}
