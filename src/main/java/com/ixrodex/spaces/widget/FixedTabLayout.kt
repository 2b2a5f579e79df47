package com.ixrodex.spaces.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/** A tab row whose tabs share its width. */
class FixedTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    init {
        tabMode = MODE_FIXED
        tabGravity = GRAVITY_FILL
    }
}
