package com.ixrodex.main.source.config.remote

import com.ixrodex.api.BasicApi
import com.ixrodex.main.source.config.entities.Config
import com.v6.utils.CXGlobalTools
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET

/** The app's config from the server. */
object ConfigApi : BasicApi<ConfigApi.ConfigService>(ConfigService::class.java) {
    interface ConfigService {
        @GET("/m/config/")
        fun config(): Single<Config>
    }

    /** Fetches the config in the background and stores it; a failure keeps the stored one. */
    fun refresh() {
        api.config().subscribeOn(Schedulers.io())
            .subscribe({ CXGlobalTools.saveConfig(it) }, { it.printStackTrace() })
    }
}
