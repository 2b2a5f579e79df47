/*
 * Holds the selection box and name label of one menu row, so binding code can update them without
 * looking them up again.
 */
package com.cyrozo.ixrodex.ui.main

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cococ.widget.CTextView

import com.cyrozo.ixrodex.R

class MenuViewHolder(var view: View):RecyclerView.ViewHolder(view) {
    var selectBox: View = view.findViewById<View>(R.id.select_box)
    var name: CTextView = view.findViewById<View>(R.id.name) as CTextView
}
