package com.infrastructure.common.ext

import androidx.lifecycle.LiveData

/** The value, or "" while there is none. */
fun LiveData<String>.valueOrEmpty(): String = value ?: ""
