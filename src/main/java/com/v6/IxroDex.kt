package com.v6

import android.content.Context
import androidx.annotation.StringRes
import com.infrastructure.Infrastructure
import com.cyrozo.ixrodex.OldIxroDex

/** The application class of the manifest; the same object as BusinessApp and OldIxroDex. */
class IxroDex : OldIxroDex() {
    companion object {
        @JvmStatic
        fun get(context: Context): IxroDex = context.applicationContext as IxroDex

        @JvmStatic
        fun getStringFromRes(@StringRes id: Int): String = Infrastructure.application.getString(id)
    }
}
