package com.ixrodex

import com.infrastructure.http.RemoteHelper
import com.ixrodex.basic.BasicConfiguration
import com.ixrodex.utils.GlobalHelper
import okhttp3.HttpUrl

/**
 * The app's configuration. The server's host, scheme and port come from the settings
 * ixrodex.host, ixrodex.scheme and ixrodex.port (Java system properties), so that a run can point
 * the app at another server, such as stubs/server on this machine.
 */
object AppConfig : BasicConfiguration() {
    override val RELEASE_HOST: String
        get() = System.getProperty("ixrodex.host") ?: "api.ixrodex.example"
    override val STAGE_HOST: String
        get() = RELEASE_HOST
    override val IS_USE_HTTPS: Boolean
        get() = (System.getProperty("ixrodex.scheme") ?: "https") == "https"
    override val TWEET_KEY: String = ""
    override val TWEET_SECRET: String = ""

    /** E-mail domains of the company's own accounts, which sign in through SSO. */
    override val INTERNAL_MAIL: Array<String> = arrayOf("corp.ixrodex.example")

    /** Desks are listed and booked as resources of the room calendar. */
    override val coverDesksByRooms = true

    private val PORT: Int?
        get() = System.getProperty("ixrodex.port")?.toIntOrNull()

    /**
     * File and image links go to the server's port, as the requests do. PORT is read outside any
     * lambda: this runs while the object is being built, before AppConfig.INSTANCE is set.
     */
    override fun END_POINT_BUILDER(): HttpUrl.Builder {
        val port = PORT ?: return super.END_POINT_BUILDER()
        return super.END_POINT_BUILDER().port(port)
    }

    override fun attachToHttpBuilder() {
        RemoteHelper.attchToBuilder {
            addInterceptor { chain ->
                val request = chain.request()
                val url = request.url.newBuilder()
                if (request.url.host == API_HOST) {
                    PORT?.let { url.port(it) }
                    val token = GlobalHelper.user?.token
                    if (!token.isNullOrEmpty() && request.url.queryParameter("token") == null) {
                        url.addQueryParameter("token", token)
                    }
                }
                chain.proceed(request.newBuilder().url(url.build()).build())
            }
        }
    }
}
