package com.v6.ui.news.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A news card's comments. */
class V6CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
