package com.cyrozo.ixrodex.ui.perference

/**
 * This top-level value is shared across the whole process and starts empty.
 */
var tempBio: String = ""
