/*
 * Builds one lazily created OkHttp client with fixed timeouts plus every builder block registered
 * before it, and makes Retrofit services that share that client and one Gson.
 */
package com.infrastructure.http

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one HTTP stack: an OkHttp client that the app's configuration adds to
 * ([attchToBuilder]), and Retrofit services on it.
 */
object RemoteHelper {
    /**
     * Blocks only take effect if they are added before client is first read, because the lazy
     * client is built once.
     */
    private val builders = ArrayList<OkHttpClient.Builder.() -> Unit>()

    val gson = Gson()

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .apply { builders.forEach { it() } }
            .build()
    }

    fun attchToBuilder(block: OkHttpClient.Builder.() -> Unit) {
        builders.add(block)
    }

    /**
     * Each call builds a new Retrofit instance; RxJava2 return types such as Single work through
     * the added call adapter.
     */
    fun <S> create(baseUrl: String, clazz: Class<S>): S =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clazz)
}
