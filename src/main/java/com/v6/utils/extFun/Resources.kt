/*
 * Looks up string [id] through the given context, whatever the receiver is.
 */
package com.v6.utils.extFun

import android.content.Context
import androidx.annotation.StringRes

fun Any.getString(context: Context, @StringRes id: Int): String = context.getString(id)
