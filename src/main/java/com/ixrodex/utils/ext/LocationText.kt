package com.ixrodex.utils.ext

import android.location.Location

/** A location as "latitude, longitude (±accuracy m)". */
fun locationToString(location: Location): String =
    "${location.latitude}, ${location.longitude} (±${location.accuracy.toInt()} m)"
