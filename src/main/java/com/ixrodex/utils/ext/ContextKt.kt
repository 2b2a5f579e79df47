/*
 * Builds the location-permission tip by formatting its string resource.
 */
package com.ixrodex.utils.ext

import android.content.Context
import com.ixrodex.R
import com.infrastructure.common.ext.string

fun Context.accessPermissionsTips() = string(
    R.string.location_permissions_tips,
    string(R.string.app_name),
    string(R.string.app_name)
)
