/*
 * Inflates the title_bar layout into itself, then applies the shared TitleGlobal look: a
 * background when one is set, and a text case for each title. Setting the main title also notifies
 * every TitleGlobal listener with the unconverted text.
 */
package com.infrastructure.widget.title

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.infrastructure.R
import com.infrastructure.common.ext.visible

/** A page's title bar: a main and a minor title between a left and a right container. */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val mainTitle: TextView
    private val minorTitle: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true)
        mainTitle = findViewById(R.id.title_main)
        minorTitle = findViewById(R.id.title_minor)
        // 0 means no background is configured, so the layout's own background stays.
        TitleGlobal.mTitleConfig.backgroundRes.takeIf { it != 0 }?.let { setBackgroundResource(it) }
    }

    fun setMMainTitle(title: String) {
        mainTitle.text = TitleGlobal.mTitleConfig.mainTitleCase.apply(title)
        TitleGlobal.titleChanged(title)
    }

    fun setMMinorTitle(title: String) {
        minorTitle.text = TitleGlobal.mTitleConfig.minorTitleCase.apply(title)
        minorTitle.visible(title.isNotEmpty())
    }

    /**
     * Resolves the string, then goes through setMMainTitle so that listeners also hear of the
     * change.
     */
    fun setMainTitle(@StringRes id: Int) {
        setMMainTitle(context.getString(id))
    }

}
