/*
 * Shows a bottom popup with share targets for one news item, laid out in two rows. Each row is an
 * array of ClickItem built when the popup is constructed, and each action captures the context and
 * the entity. onCreate wires the cancel button, then bind2Row inflates one icon-and-label view per
 * entry into row_1 and row_2. Tapping an icon runs that entry's action: Mail and Message hand the
 * canonical URL to mail or SMS, and the other three close the popup and show a toast.
 */
package com.ixrodex.news.ui.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

import com.ixrodex.R
import com.ixrodex.news.source.entities.NewsEntity
import com.infrastructure.common.ext.onClick
import com.infrastructure.common.ext.sendMail
import com.infrastructure.common.ext.toast
import com.infrastructure.ext.sendSMS
import com.lxj.xpopup.core.BottomPopupView

class NewsShareSelectPopup(ctx: Context, newsEntity: NewsEntity) : BottomPopupView(ctx) {
    val row1 = arrayOf(ClickItem("Mail", R.drawable.icon_share_email) {
        ctx.sendMail("", newsEntity.title,newsEntity.canonicalUrl)
    })
    /**
     * row2 ends with four entries: the two items in the literal, then one more from each plus,
     * which returns a new array.
     */
    val row2 = arrayOf(ClickItem("Message", R.drawable.icon_share_message) {
        ctx.sendSMS("", newsEntity.canonicalUrl)
    },
        ClickItem("Linkedin", R.drawable.icon_share_linkedin) {
            dismiss()
            ctx.toast("todo")
        })
    .plus(ClickItem("Twitter",R.drawable.icon_share_twitter){
               dismiss()
               ctx.toast("todo")
           })
        .plus(ClickItem("FaceBook", R.drawable.icon_share_facebook){
            dismiss()
        ctx.toast("todo")
    })

    /**
     * onClick defaults to a no-op, so an item built without an action still shows but does nothing
     * when tapped.
     */
    data class ClickItem(val text: String,
                         @DrawableRes val resId:Int,
                         val enable:Boolean = true,
                         val onClick: ()->Unit = {}
    )

    override fun getImplLayoutId(): Int {
        return R.layout.news_share_select_window
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btn_cancel).onClick {
            dismiss()
        }
        val layout1 = findViewById<LinearLayout>(R.id.row_1)
        val layout2 = findViewById<LinearLayout>(R.id.row_2)
        bind2Row(row1,layout1)
        bind2Row(row2,layout2)

    }

    private fun bind2Row(rowDatas:Array<ClickItem>, layout: LinearLayout) {
        // Clearing the row first means a second bind replaces its children instead of adding to
        // them.
        layout.removeAllViews()
        repeat(rowDatas.size){
            val item = rowDatas[it]
            // Passing the row as parent with attachToRoot false gives the item the row's layout
            // params; addView below attaches it.
            val itemView = LayoutInflater.from(context).inflate(R.layout.news_share_item, layout, false)
             itemView.findViewById<ImageButton>(R.id.btn_icon).setImageResource(item.resId)
             itemView.findViewById<TextView>(R.id.name).run {
                 text = item.text
             }
             // Only the icon button responds to taps; the name label does not.
             itemView.findViewById<ImageButton>(R.id.btn_icon).onClick {
                 item.onClick()
             }
            layout.addView(itemView)
        }
    }
}
