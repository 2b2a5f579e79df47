package com.ixrodex.basic

import android.app.Application
import androidx.room.Room
import com.infrastructure.Infrastructure
import com.infrastructure.common.base.delegates.AFDelegate
import com.ixrodex.AppConfig
import com.ixrodex.CxMetrics
import com.ixrodex.CxTrackingFirebase
import com.ixrodex.main.source.config.remote.ConfigApi
import com.ixrodex.notifications.source.local.AppDatabase
import com.v6.utils.CXGlobalTools

/**
 * The application. At start it sets up the HTTP stack, the analytics catalogue and page tracking,
 * restores the stored user and config, and fetches the config afresh.
 */
open class BusinessApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Infrastructure.application = this
        AppConfig.init()
        CxMetrics.init(this)
        AFDelegate.register(CxTrackingFirebase)
        CXGlobalTools.restore()
        ConfigApi.refresh()
    }

    private val database by lazy { Room.databaseBuilder(this, AppDatabase::class.java, "ixrodex.db").build() }

    /** The local database; its DAOs are called off the main thread. */
    fun appDatabase(): AppDatabase = database

    companion object {
        @JvmStatic
        lateinit var instance: BusinessApp
            private set

        @JvmStatic
        fun instance(): BusinessApp = instance
    }
}
