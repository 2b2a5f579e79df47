/*
 * Binds a list of content items into rows, choosing each row's icon and action label from the
 * item's file type, type and link, and showing a share button only for shareable items. Callers
 * pass data through setList, which redraws the whole list. Row taps go to mListener and share or
 * view taps go to mSubViewListener, both inherited from BaseRecyclerAdapter.
 */
package com.cyrozo.ixrodex.ui.econtent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cococ.widget.reflash.BaseRecyclerAdapter

import com.v6.utils.extFun.getString
import com.v6.widget.cxButton.RoundRectBtn
import com.cyrozo.ixrodex.R
import com.ixrodex.econtent.EcontentItemVo

import java.util.Locale

class EcontentAdapter : BaseRecyclerAdapter() {
    var mlist:List<EcontentItemVo>?=null

    /**
     * Stores the given list reference and redraws every row, since no diff is computed.
     */
    fun setList(list: List<EcontentItemVo>){
        mlist = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_econtent, parent, false)
        return Vholder(v)
    }

    /**
     * Assumes mlist has been set. While it is null, getItemCount reports zero, so no row is bound
     * before setList.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vholder = (holder as Vholder)
        mlist!!.get(position).let {
            vholder.title.setText(it.title)
            vholder.desc.setText(it.description)
            // The comparison ignores case, so a fileType of PDF or Pdf also gets the PDF icon.
            if("pdf" == it.fileType.lowercase(Locale.getDefault())){
                vholder.img.setImageResource(R.mipmap.icon_pdf)
            }else{
                vholder.img.setImageResource(R.mipmap.icon_file)
            }
            // This check comes after the file-type icon, so a URL item always ends with the link
            // icon: fileType pdf with type URL shows icon_link and the label View. The match on
            // URL is case-sensitive.
            if("URL" == it.type){
                vholder.img.setImageResource(R.mipmap.icon_link)
                vholder.tipsLabel.name("View")
            }else{
                vholder.tipsLabel.name(getString(holder.itemView.context, R.string.e_content_download))
            }
            // Direct download links get their own label
            if(it.link.contains("files.userorg.example/download/")){
                vholder.tipsLabel.name(getString(holder.itemView.context, R.string.e_content_download2))
            }
            // INVISIBLE keeps the button's space, so the row layout is the same whether or not
            // sharing is allowed.
            if(it.share){
                vholder.btnShare.visibility=View.VISIBLE
            }else{
                vholder.btnShare.visibility=View.INVISIBLE
            }
        }

        vholder.itemView.setOnClickListener {
            mListener?.onItemClicked(it, position)
        }
        vholder.btnShare.setOnClickListener {
            // Passes the tapped view and its id so the listener can tell a share tap from a view
            // tap.
            mSubViewListener?.onItemSubViewClicked(vholder.itemView,position,it,it.id)
        }
        vholder.btnView.setOnClickListener {
            try{
                mSubViewListener?.onItemSubViewClicked(vholder.itemView,position,it,it.id)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return mlist?.size ?:0
    }

    private class Vholder(itemView: View): RecyclerView.ViewHolder(itemView){
        internal var img:ImageView = itemView.findViewById(R.id.icon)
        internal var title:TextView = itemView.findViewById(R.id.title)
        internal var desc:TextView = itemView.findViewById(R.id.description)
        internal var tipsLabel: RoundRectBtn = itemView.findViewById(R.id.btn_view)
        internal var btnShare:View = itemView.findViewById(R.id.btn_share)
        internal var btnView:View = itemView.findViewById(R.id.btn_view)
    }
}
