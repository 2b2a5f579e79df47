/*
 * Binds a member post into the v6_item_member_post card through data binding. It copies six fields
 * of the NewsEntity into a new NewsItem, wraps that in a fresh NewsVm, and sets it as the
 * binding's vm.
 */
package com.ixrodex.news.ui.list.mainBinder

import android.view.View
import com.cyrozo.ixrodex.databinding.V6ItemMemberPostBinding
import com.ixrodex.R
import com.ixrodex.mec.AndroidxViewBinder
import com.v6.data.response.NewsItem
import com.v6.ui.home.tab0.NewsVm

/** A member's post, as the v6_item_member_post card binds it: its type, author, time, title and photo. */
class MemberPostBinder : AndroidxViewBinder<MemberBean>() {
    override fun getLayoutId(): Int = R.layout.v6_item_member_post

    override fun onBindView(itemView: View, data: MemberBean, index: Int) {
        val news = data.data
        val binding = V6ItemMemberPostBinding.bind(itemView)
        binding.vm = NewsVm().apply {
            this.data.set(NewsItem().apply {
                title = news.title
                type = news.type
                authorName = news.authorName
                contentTypeName = news.contentTypeName
                dateCreated = news.dateCreated
                contentImage = news.image
            })
        }
        // Applied at once, so a recycled row is not drawn with the last item's values until the
        // next frame.
        binding.executePendingBindings()
    }
}
