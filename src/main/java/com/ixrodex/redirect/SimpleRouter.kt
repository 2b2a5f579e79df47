package com.ixrodex.redirect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.infrastructure.common.base.BasicActivity
import com.infrastructure.common.base.BasicFragment
import com.ixrodex.attendees.source.entities.AttendeeEntity
import com.ixrodex.attendees.ui.list.AttendeesFragment
import com.ixrodex.attendees.ui.list.AttendeesMode
import com.ixrodex.basic.BusinessApp
import com.ixrodex.browser.BrowserActivity
import com.ixrodex.browser.BrowserFragment
import com.ixrodex.qrcode.screen.ApacQrCodeFragment
import com.ixrodex.spaces.entities.ParticipantsEntity
import com.ixrodex.spaces.entities.ResourceBookDecorator
import com.ixrodex.templates.infos.TemplatesInfosFragment
import com.ixrodex.templates.perks.PerksDetailFragment
import com.ixrodex.user.ui.profile.ProfileFragment
import com.cyrozo.ixrodex.ui.main.stream.PostPage
import com.cyrozo.ixrodex.ui.notification.NotificationPage
import com.cyrozo.ixrodex.ui.perference.PageSetting
import com.cyrozo.ixrodex.ui.travel.TravelPage
import com.ixrodex.news.ui.detail.NewsDetailFragment
import com.ixrodex.news.ui.list.NewsListFragment
import com.ixrodex.universal.UniversalSearchFragment
import com.v6.ui.podcast.ui.PodcastActivity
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

    /**
     * A route to a page, or to a [screen] of its own (started with the arguments as extras); one
     * with neither (its screen not joined yet) opens NotFoundFragment.
     */
    class Route internal constructor(
        val path: String,
        internal val screen: Class<out Activity>? = null,
        private val page: ((Bundle) -> ISupportFragment)? = null
    ) {
        init {
            routes[path] = this
        }

        internal fun page(args: Bundle?): ISupportFragment =
            (page?.invoke(args ?: Bundle()) ?: NotFoundFragment.newInstance(path))
                .also { if ((it as Fragment).arguments == null) it.arguments = args ?: Bundle() }

        /** Opens the page; [args] is [bundle] under the name some callers give it. */
        fun start(context: Context, requestCode: Int = 0, bundle: Bundle? = null, args: Bundle? = bundle) {
            open(context, path, args)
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

    /** Own profile. */
    val P_USER_PROFILE = Route("p_user_profile") { ProfileFragment() }
    /** The preferences; they run only in MainActivity (PageSetting casts its host to it). */
    val P_PREFERENCES = Route("p_preferences") { PageSetting() }
    /** A new post of the activity stream; it too runs only in MainActivity. */
    val P_POST = Route("p_post") { PostPage.newInstance() }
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

    val P_PERKS_DETAIL = Route(PerksDetailFragment.PATH) { PerksDetailFragment() }
    val P_CAMPUS_TEMPLATE = Route("p_campus_template") {
        TemplatesInfosFragment.instance(it.getString("pageName") ?: "", it.getString("parentId"), it.getString("nextPageName"))
    }
    val P_PERKS = Route("p_perks") {
        TemplatesInfosFragment.instance(it.getString("pageName") ?: "perks", it.getString("parentId"), it.getString("nextPageName"))
    }
    val P_QRCODE = Route("p_qrcode") { ApacQrCodeFragment() }
    val P_TRAVEL = Route("p_travel") { TravelPage() }
    /** The meeting's notifications and surveys. */
    val P_NOTIFICATIONS = Route("p_notifications") { NotificationPage() }
    /** The meeting's attendees. */
    val P_ATTENDEES = Route("p_attendees") { AttendeesFragment.instance(AttendeesMode.All) }

    /**
     * Picks participants among the attendees, starting from those under the path's key or
     * ATTENDEES_SELECTOR; the result holds the picked ones under ATTENDEES_SELECTOR.
     */
    val P_PARTICIPANTS_SELECTOR = Route("p_participants_selector") { args ->
        // The booking screen hands its booking under the path and reads the picked people back as
        // its participants (RESULT_PARTICIPANTS); the attendees page speaks of attendees.
        val booking = args.get("p_participants_selector") as? ResourceBookDecorator
        val preselected = booking?.participants?.mapTo(ArrayList()) { p ->
            AttendeeEntity().apply { id = p.attendeeId ?: ""; name = p.name ?: ""; email = p.email; image = p.photo }
        } ?: args.getParcelableArrayList("p_participants_selector")
            ?: args.getParcelableArrayList(AttendeesFragment.ATTENDEES_SELECTOR) ?: ArrayList()
        AttendeesFragment.instance(AttendeesMode.All, preselected).apply {
            onSelectedListener { picked ->
                setFragmentResult(ISupportFragment.RESULT_OK, Bundle().apply {
                    putParcelableArrayList(AttendeesFragment.ATTENDEES_SELECTOR, picked)
                    putParcelableArrayList("RESULT_PARTICIPANTS", picked.mapTo(ArrayList()) {
                        ParticipantsEntity(photo = it.image, attendeeId = it.id, email = it.email, name = it.name)
                    })
                })
                pop()
                true
            }
        }
    }

    private fun webPage(url: String): ISupportFragment =
        BrowserFragment().apply { arguments = Bundle().apply { putString("url", url) } }

    // The meetings' menus (stubs/server's HomeIcons) name these paths; each screen registers its
    // Route under the path: p_news, p_attendees, p_post, p_travel, p_podcasts, p_notifications,
    // p_preferences (MainActivity); p_campus_template, p_attendees, p_spaces, p_news, p_podcasts (campus).


    fun start(route: Route, activity: BasicActivity) {
        route.start(activity)
    }

    /** The page of [path] pushed onto the current screen's pages, or in a RouterActivity of its own. */
    private fun open(context: Context, path: String, args: Bundle?) {
        val activity = context as? SupportActivity
        if (startScreen(context, path, args)) return
        if (activity?.topFragment != null) {
            activity.start(page(path, args))
        } else {
            context.startActivity(Intent(context, RouterActivity::class.java).apply {
                putExtra(RouterActivity.ROUTE, path)
                putExtra(RouterActivity.ARGS, args)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    /** Starts the screen of [path]'s route, if it has one. */
    private fun startScreen(context: Context, path: String, args: Bundle?): Boolean {
        val screen = routes[path]?.screen ?: return false
        context.startActivity(Intent(context, screen).apply {
            args?.let { putExtras(it) }
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        return true
    }

    fun isWebUrl(url: String): Boolean = url.trim().let { it.startsWith("http://", true) || it.startsWith("https://", true) }

    /**
     * A deep link's parts: "p_x?a=1" (or "scheme://p_x?a=1") -> {"path": "p_x", "a": "1"}.
     */
    fun analysisUri(action: String): Map<String, Any?> {
        var rest = action.trim()
        if (rest.contains("://")) rest = rest.substringAfter("://")
        val parts = LinkedHashMap<String, Any?>()
        parts["path"] = rest.substringBefore('?').trim('/')
        rest.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.forEach {
            parts[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        return parts
    }

    private fun args(parts: Map<String, Any?>): Bundle =
        Bundle().apply { parts.forEach { (key, value) -> if (key != "path") putString(key, value as String?) } }

    /** Opens [url]: a web address in BrowserActivity, a route path (with its query as arguments) as its page. */
    fun analysisUrl(activity: BasicActivity, url: String) {
        if (url.isBlank()) return
        if (isWebUrl(url)) {
            BrowserActivity.start(activity, url.trim())
        } else {
            val parts = analysisUri(url)
            open(activity, parts["path"] as String, args(parts))
        }
    }

    /** Opens a menu's [action] as the root page of [activity]'s [containerId]; a web address opens the browser. */
    fun openRoot(activity: BasicActivity, containerId: Int, action: String, title: String = "") {
        if (isWebUrl(action)) {
            BrowserActivity.start(activity, action.trim(), title)
        } else {
            val parts = analysisUri(action)
            if (!startScreen(activity, parts["path"] as String, args(parts))) {
                activity.loadRootFragment(containerId, page(parts["path"] as String, args(parts)))
            }
        }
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

    /** The universal search over news, rooms and desks. */
    val P_UNIVERSAL_SEARCH = Route("p_universal_search") { UniversalSearchFragment.instance() }

    /** The podcasts, a screen of their own. */
    val P_PODCASTS = Route("p_podcasts", PodcastActivity::class.java)
}
