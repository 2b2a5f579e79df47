package com.ixrodex.redirect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.basic.BusinessApp
import com.ixrodex.browser.BrowserFragment
import com.ixrodex.news.ui.detail.NewsDetailFragment
import com.ixrodex.news.ui.list.NewsListFragment
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity
import java.net.URLDecoder
import java.net.URLEncoder

val ctx = BusinessApp.instance()

/**
 * The app's routes: each opens one page, pushed onto the current screen's pages when it has some,
 * else in a RouterActivity of its own. A route's arguments become the page's arguments unless the
 * page makes its own from them.
 */
object SimpleRouter {
    private val routes = LinkedHashMap<String, Route>()

    class Route internal constructor(val path: String, private val page: (Bundle) -> ISupportFragment) {
        init {
            routes[path] = this
        }

        internal fun page(args: Bundle?): ISupportFragment =
            this.page.invoke(args ?: Bundle()).also { if ((it as Fragment).arguments == null) it.arguments = args ?: Bundle() }

        /** Opens the page; [args] is [bundle] under the name some callers give it. */
        fun start(context: Context, requestCode: Int = 0, bundle: Bundle? = null, args: Bundle? = bundle) {
            val activity = context as? SupportActivity
            if (activity?.topFragment != null) {
                activity.start(page(args))
            } else {
                context.startActivity(Intent(context, RouterActivity::class.java).apply {
                    putExtra(RouterActivity.ROUTE, path)
                    putExtra(RouterActivity.ARGS, args)
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        /** Opens the page over [fragment]; [onResult] gets the result the page sets before it closes. */
        fun startForResult(fragment: BasicFragment, requestCode: Int, bundle: Bundle?, onResult: (Int, Bundle?) -> Unit) {
            fragment.onResult(requestCode, onResult)
            fragment.startForResult(page(bundle), requestCode)
        }
    }

    val P_PDF = Route("p_pdf") {
        webPage("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(it.getString("url") ?: "", "UTF-8"))
    }
    val P_IFRAME = Route("p_iframe") { webPage(it.getString("url") ?: "") }

    // Spaces: booking rooms, desks and tech-cafe slots.
    val P_SPACES = Route("p_spaces") { com.ixrodex.spaces.SpacesFragment.instance() }
    val P_TECH_CAFE = Route("p_tech_cafe") {
        com.ixrodex.spaces.book.cafe.TechCafeFragment.instance(
            it.getString("name"), it.getString("resourceIds") ?: "", it.getString("limit")?.toIntOrNull() ?: -1,
            (it.getString("timeslots") ?: "").split(",").mapNotNull { hours ->
                hours.split("-").takeIf { pair -> pair.size == 2 }?.let { pair -> Pair(pair[0].trim().toInt(), pair[1].trim().toInt()) }
            }.toTypedArray(),
            it.getString("separate"), it.getString("unit")
        )
    }
    /** My bookings: "tab" 0 shows the meetings page, 1 the desks page. */
    val P_MY_BOOKINGS = Route("p_my_bookings") { com.ixrodex.spaces.booked.BookedFragment.instance().apply { selectCalendar(it.getInt("tab")) } }
    /** My tech-cafe appointments: "resourceId", "resourceIds" and "limit" (days, as text). */
    val P_MY_APPOINTMENT = Route("p_my_appointment") {
        com.ixrodex.spaces.booked.BookedFragment.instance(it.getString("resourceId"), it.getString("resourceIds"), true,
            it.getString("limit")?.toIntOrNull() ?: -1)
    }
    /** A booking's detail: the lists hand the booking under the route's path and "isTechCafe". */
    val P_BOOKING_DETAILS = Route("p_booking_details") {
        com.ixrodex.spaces.booked.detail.RoomDetailFragment.instance(it.getParcelable("p_booking_details")!!, it.getBoolean("isTechCafe"))
    }
    /** The indoor map at "placemark" of "venueId". */
    val P_MAP = Route("p_map") { com.ixrodex.map.CXMap.MapFragment() }
    val P_HEALTH_FROM = Route("p_health_from") { com.ixrodex.special.health.HealthFromFragment.instance() }

    /** The attendees picker (the attendees issue's page); until it lands, its path shows NotFoundFragment. */
    val P_PARTICIPANTS_SELECTOR = Route("p_participants_selector") { NotFoundFragment.newInstance("p_participants_selector") }

    private fun webPage(url: String): ISupportFragment =
        BrowserFragment().apply { arguments = Bundle().apply { putString("url", url) } }

    fun start(route: Route, activity: BasicActivity) {
        route.start(activity)
    }

    /** The page of [path], or NotFoundFragment for an unknown one. */
    fun page(path: String, args: Bundle?): ISupportFragment =
        routes[path]?.page(args) ?: NotFoundFragment.newInstance(path)

    /** The news feed, with its own title bar. */
    val P_NEWS = Route("p_news") { NewsListFragment.instance(true) }

    /** One news item, by the id the callers put under this route's path (or "newsId"). */
    val P_NEWS_DETAILS = Route("p_news_details") {
        NewsDetailFragment.instance(it.getString("p_news_details") ?: it.getString("newsId") ?: "")
    }

    /** The query parameters of [uri] ("p_x?a=1&b=2" -> {a=1, b=2}). */
    fun analysisUri(uri: String): Map<String, Any?> =
        uri.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    /** Opens [url]: a web address in the in-app browser, else the route its path names, with its query as arguments. */
    fun analysisUrl(activity: BasicActivity, url: String) {
        if (url.startsWith("http")) {
            P_IFRAME.start(activity, args = Bundle().apply { putString("url", url) })
            return
        }
        val path = url.substringBefore('?').substringAfter("://")
        val args = Bundle().apply { analysisUri(url).forEach { (key, value) -> putString(key, value as String?) } }
        routes[path]?.start(activity, args = args) ?: if (activity.topFragment != null) {
            activity.start(page(path, args))
        } else {
            activity.startActivity(Intent(activity, RouterActivity::class.java).putExtra(RouterActivity.ROUTE, path).putExtra(RouterActivity.ARGS, args))
        }
    }
}
