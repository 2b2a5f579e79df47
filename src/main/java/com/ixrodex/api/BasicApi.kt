package com.ixrodex.api

import com.infrastructure.http.RemoteHelper
import com.ixrodex.AppConfig
import com.ixrodex.basic.BusinessApp
import com.ixrodex.main.source.meetings.entities.Meeting
import com.ixrodex.user.source.entities.UserEntity
import com.ixrodex.utils.GlobalHelper

/**
 * A Retrofit service of the app's server ([AppConfig.END_POINT]), with the signed-in user and the
 * open meeting its calls need.
 */
abstract class BasicApi<S>(clazz: Class<S>) {
    @get:JvmName("api")
    val api: S by lazy { RemoteHelper.create(AppConfig.END_POINT, clazz) }

    fun getApi(): S = api

    val noCache = "no-cache"

    fun cache(): String = "max-stale=${60 * 60 * 24}"

    fun user(): UserEntity = GlobalHelper.user ?: throw IllegalStateException("No user is signed in")

    /** The app, which holds the local database. */
    val mSession: BusinessApp get() = BusinessApp.instance()

    fun meeting(): Meeting = GlobalHelper.meeting ?: throw IllegalStateException("No meeting is open")
}
