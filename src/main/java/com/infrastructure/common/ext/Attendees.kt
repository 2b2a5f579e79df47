package com.infrastructure.common.ext

import androidx.lifecycle.LiveData

/** The value, or "" while there is none. */
fun LiveData<String>.get_2(): String = value ?: ""
