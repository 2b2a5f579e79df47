/*
 * Prints the stack trace of a failed avatar compression in PageSetting; nothing else happens.
 */
package com.cyrozo.ixrodex.ui.perference

import io.reactivex.functions.Consumer

internal object PageSettingCompressError : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}
