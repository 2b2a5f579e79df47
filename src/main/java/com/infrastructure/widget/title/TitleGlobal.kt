/*
 * Holds process-wide title settings and listeners; TitleBar reads the configuration and reports
 * main-title changes here.
 */
package com.infrastructure.widget.title

import com.infrastructure.common.ext.TextCase

/** What every TitleBar shares: its look, and who hears of title changes. */
object TitleGlobal {
    /**
     * Listeners are only ever added, so each one stays for the life of the process.
     */
    private val listeners = ArrayList<(CharSequence) -> Unit>()

    val mTitleConfig = Configuration()

    fun setOnTitleChange(listener: (CharSequence) -> Unit) {
        listeners.add(listener)
    }

    internal fun titleChanged(title: CharSequence) {
        listeners.forEach { it(title) }
    }

    class Configuration {
        var backgroundRes: Int = 0
        var mainTitleCase: TextCase = TextCase.Customcase
        var minorTitleCase: TextCase = TextCase.Customcase
    }
}
