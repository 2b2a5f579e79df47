package com.ixrodex.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The app's plain button. */
open class CButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
