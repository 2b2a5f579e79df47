package com.infrastructure

import android.app.Application

/**
 * The running application, set by the app at start before anything else reads it. Kotlin reads it
 * as `application` or `getApplication()`.
 */
object Infrastructure {
    @get:JvmName("application")
    lateinit var application: Application

    @JvmStatic
    fun getApplication(): Application = application
}
