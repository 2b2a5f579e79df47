package com.ixrodex.mec

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A plain holder of one row's view. */
open class AndroidxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
